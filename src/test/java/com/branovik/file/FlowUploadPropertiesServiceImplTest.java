/*
 * Checks the flow upload settings service and manager against the database, inserting rows with
 * the base class helper or with the manager itself. The lookup test expects getUploadProperties to
 * accept either a row id or a flow key. It also expects the row's OSS values to be written into
 * the settings object passed in.
 */
package com.branovik.file;

import static org.assertj.core.api.Assertions.assertThat;

import com.branovik.base.model.CommonResult;
import com.branovik.base.util.AppUtil;
import com.branovik.file.model.AliyunOssSettings;
import com.branovik.file.model.FlowUploadProperties;
import com.branovik.file.model.UploadProperties;
import com.branovik.file.persistence.manager.FlowUploadPropertiesManager;
import com.branovik.file.service.FlowUploadPropertiesService;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class FlowUploadPropertiesServiceImplTest extends FileServiceTestBase {

    @Resource
    FlowUploadPropertiesService flowUploadPropertiesService;

    @Resource
    FlowUploadPropertiesManager flowUploadPropertiesManager;

    @Test
    void findsPropertiesByIdThenByFlowKeyAndFillsTheOssSettings() {
        flow("test-props", "test-props-flow", "aliyunOss", "flow-oss");
        // A later getBean must still report bucket files. So filling this object with the row's
        // bucket, endpoint and key must not change what other callers of getBean receive.
        AliyunOssSettings settings = AppUtil.getBean(AliyunOssSettings.class);
        UploadProperties byId = flowUploadPropertiesService.getUploadProperties("test-props", settings);

        assertThat(byId.getUploadType()).isEqualTo("aliyunOss");
        // The helper inserted ENCRYPT_NAME_ as 0.
        assertThat(byId.getEncryptName()).isZero();
        assertThat(settings.getBucketName()).isEqualTo("flow-oss");
        assertThat(settings.getEndpoint()).isEqualTo("oss.local:" + OSS_PORT);
        assertThat(settings.getAccessKeyId()).isEqualTo("k");
        assertThat(AppUtil.getBean(AliyunOssSettings.class).getBucketName()).isEqualTo("files");
        assertThat(flowUploadPropertiesService.getUploadProperties("test-props-flow").getId()).isEqualTo("test-props");
        // Empty and unknown flow keys both give null.
        assertThat(flowUploadPropertiesService.getUploadProperties("")).isNull();
        assertThat(flowUploadPropertiesService.getUploadProperties("no-such-flow")).isNull();
    }

    @Test
    void savesANewRowThenUpdatesIt() {
        // Clears rows left by an earlier run, so the final count of one shows the update did not
        // insert a second row.
        jdbcTemplate.update("DELETE FROM portal_flow_upload_properties WHERE FLOW_KEY_ = 'test-saved-flow'");
        FlowUploadProperties properties = new FlowUploadProperties();
        properties.setFlowKey("test-saved-flow");
        properties.setUploadType("database");
        // No id is set, so the manager generates one and inserts, and the returned value is that
        // id.
        CommonResult<String> inserted = flowUploadPropertiesManager.saveFlowUploadProperties(properties);
        assertThat(flowUploadPropertiesManager.get(inserted.getValue()).getUploadType()).isEqualTo("database");

        // The change sets only the id and upload type, yet the flow key must still be found
        // afterwards. So fields left null are expected not to overwrite the stored ones.
        FlowUploadProperties change = new FlowUploadProperties();
        change.setId(inserted.getValue());
        change.setUploadType("aws");
        assertThat(flowUploadPropertiesManager.saveFlowUploadProperties(change).getValue()).isEqualTo(inserted.getValue());
        assertThat(flowUploadPropertiesManager.getByFlowKey("test-saved-flow").getUploadType()).isEqualTo("aws");
        assertThat(jdbcTemplate.queryForObject(
                "SELECT COUNT(*) FROM portal_flow_upload_properties WHERE FLOW_KEY_ = 'test-saved-flow'", Integer.class)).isOne();
    }
}
