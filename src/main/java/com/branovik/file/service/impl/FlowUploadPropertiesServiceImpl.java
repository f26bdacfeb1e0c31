/*
 * Resolves the upload settings stored for a flow, looked up by record id or flow key, into the
 * generic UploadProperties model. From the same record it can also fill an Aliyun OSS settings
 * object the caller passes in.
 */
package com.branovik.file.service.impl;

import com.branovik.base.exception.BaseException;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.StringUtil;
import com.branovik.file.model.AliyunOssSettings;
import com.branovik.file.model.FlowUploadProperties;
import com.branovik.file.model.UploadProperties;
import com.branovik.file.persistence.manager.FlowUploadPropertiesManager;
import com.branovik.file.service.FlowUploadPropertiesService;

import java.lang.reflect.InvocationTargetException;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class FlowUploadPropertiesServiceImpl implements FlowUploadPropertiesService {


    /**
     * An empty id, or one that matches no record, gives null. The id is tried as a record id
     * first, then as a flow key. When ossSettings is given and a record is found, ossSettings is
     * overwritten in place.
     */
    @Override
    public UploadProperties getUploadProperties(String propertiesId, AliyunOssSettings ossSettings) {
        if(StringUtil.isEmpty(propertiesId)){
            return null;
        }
        UploadProperties uploadProperties = null;
        // The manager is fetched from the application context on each call instead of being
        // injected.
        FlowUploadPropertiesManager uploadPropertiesManager = AppUtil.getBean(FlowUploadPropertiesManager.class);
        FlowUploadProperties flowUploadProperties = uploadPropertiesManager.get(propertiesId);
        if(BeanUtils.isEmpty(flowUploadProperties)){
            flowUploadProperties = uploadPropertiesManager.getByFlowKey(propertiesId);
        }


        // aliyun oss
        if(BeanUtils.isNotEmpty(flowUploadProperties) && BeanUtils.isNotEmpty(ossSettings)){
            ossSettings.setEndpoint(flowUploadProperties.getAliyunOssEndpoint());
            ossSettings.setAccessKeyId(flowUploadProperties.getAliyunOssAccessKeyId());
            ossSettings.setAccessKeySecret(flowUploadProperties.getAliyunOssAccessKeySecret());
            ossSettings.setBucketName(flowUploadProperties.getLocation());
        }

        // Only non-null properties of the record are copied, and either reflection failure is
        // rewrapped as BaseException with its cause.
        if(BeanUtils.isNotEmpty(flowUploadProperties)){
            uploadProperties = new UploadProperties();
            try {
                BeanUtils.copyNotNullProperties(uploadProperties,flowUploadProperties);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                throw new BaseException("flowUploadProperties转换报错",e);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                throw new BaseException("flowUploadProperties转换报错",e);
            }
        }

        return uploadProperties;

    }

    @Override
    public UploadProperties getUploadProperties(String propertiesId) {
        // Passing null for the OSS settings gives the same result without touching any settings
        // object.
        return getUploadProperties(propertiesId,null);
    }


}
