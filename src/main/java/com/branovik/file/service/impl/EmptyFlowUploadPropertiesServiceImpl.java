/*
 * Placeholder FlowUploadPropertiesService registered as a Spring service. Both overloads return
 * null for any key and ignore the OSS settings, so callers must treat null as meaning no upload
 * properties are configured.
 */
package com.branovik.file.service.impl;

import com.branovik.file.model.AliyunOssSettings;
import com.branovik.file.model.UploadProperties;
import com.branovik.file.service.FlowUploadPropertiesService;

import org.springframework.stereotype.Service;

/**
 * 空的流程上传设置服务类，始终返回null
 */
@Service
public class EmptyFlowUploadPropertiesServiceImpl implements FlowUploadPropertiesService {

    /**
     * 获取文件上传设置
     *
     * @param key id或alias
     * @return
     */
    @Override
    public UploadProperties getUploadProperties(String key, AliyunOssSettings ossSettings) {
        return null;
    }

    /**
     * 获取文件上传设置
     *
     * @param key id或alias
     * @return
     */
    @Override
    public UploadProperties getUploadProperties(String key) {
        return null;
    }
}
