/*
 * Spring Boot fills each field through its setter, matching relaxed names such as
 * aliyun.oss.access-key-id to accessKeyId. A property left unset keeps its field null, and
 * removing a setter stops that field from being bound.
 */
package com.branovik.file.model;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 阿里云OSS设置，取自 aliyun.oss.* 配置。每次获取都是新的副本，流程的设置写入副本不影响默认值。
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@ConfigurationProperties(prefix = "aliyun.oss")
public class AliyunOssSettings {

    /**
     * Each field is null until bound, and nothing in this class checks the values it is given.
     */
    private String endpoint;
    private String accessKeyId;
    private String accessKeySecret;
    private String bucketName;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }
}
