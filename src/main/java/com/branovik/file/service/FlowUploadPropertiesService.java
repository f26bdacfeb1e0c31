package com.branovik.file.service;

import com.branovik.file.model.AliyunOssSettings;
import com.branovik.file.model.UploadProperties;

/**
 * key may be either an id or an alias. One overload also takes OSS settings.
 */
public interface FlowUploadPropertiesService {

    /**
     * 获取文件上传设置
     *
     * @param key id或alias
     * @return
     */
    UploadProperties getUploadProperties(String key, AliyunOssSettings ossSettings);

    /**
     * 获取文件上传设置
     *
     * @param key id或alias
     * @return
     */
    UploadProperties getUploadProperties(String key);

}
