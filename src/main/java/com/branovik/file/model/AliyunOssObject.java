/*
 * Holds an OSS object key together with the AliyunOssSettings it belongs to, as a plain mutable
 * pair with no checks on either value.
 */
package com.branovik.file.model;

/**
 * Oss文件对象，包含文件和设置
 */
public class AliyunOssObject {

    private AliyunOssSettings aliyunOssSettings;
    private String objectKey;

    public AliyunOssSettings getAliyunOssSettings() {
        return aliyunOssSettings;
    }

    public void setAliyunOssSettings(AliyunOssSettings aliyunOssSettings) {
        this.aliyunOssSettings = aliyunOssSettings;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

}
