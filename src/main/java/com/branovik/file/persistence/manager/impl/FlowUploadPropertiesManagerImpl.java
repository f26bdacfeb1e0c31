/*
 * Looks up and saves per-flow upload settings on top of the base manager's mapper and its save and
 * update methods. A lookup by flow key takes the first matching row. Saving inserts or updates
 * depending on whether the entity already carries an id.
 */
package com.branovik.file.persistence.manager.impl;

import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.base.model.CommonResult;
import com.branovik.base.util.StringUtil;
import com.branovik.base.util.UniqueIdUtil;
import com.branovik.file.model.FlowUploadProperties;
import com.branovik.file.persistence.dao.FlowUploadPropertiesDao;
import com.branovik.file.persistence.manager.FlowUploadPropertiesManager;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：流程附件上传配置 处理实现类
 * </pre>
 */
@Service
public class FlowUploadPropertiesManagerImpl extends BaseManagerImpl<FlowUploadPropertiesDao, FlowUploadProperties>
        implements FlowUploadPropertiesManager {

    @Override
    public FlowUploadProperties getByFlowKey(String flowKey) {
        List<FlowUploadProperties> list = baseMapper.getByFlowKey(flowKey);
        // The mapper may return several rows for one key, and only the first in its returned order
        // is used. No match gives null rather than an exception.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 无id时以新id添加，有id时更新该id的记录
     */
    @Override
    public CommonResult<String> saveFlowUploadProperties(FlowUploadProperties flowUploadProperties) {
        // A null or empty id means a new row. The generated id is set before save so that the
        // result can carry it back to the caller.
        if (StringUtil.isEmpty(flowUploadProperties.getId())) {
            flowUploadProperties.setId(UniqueIdUtil.getSuid());
            save(flowUploadProperties);
            return new CommonResult<>(true, "添加成功", flowUploadProperties.getId());
        }
        // The whole entity goes to updateById, and the result echoes the caller's own id.
        updateById(flowUploadProperties);
        return new CommonResult<>(true, "更新成功", flowUploadProperties.getId());
    }
}
