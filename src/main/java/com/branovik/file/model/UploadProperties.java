/*
 * FileManagerImpl.upload takes uploadType as the file's store type when it is not blank, and takes
 * id as the file's prop6.
 */
package com.branovik.file.model;

/**
 * 文件上传设置：流程上传配置中存储方式所需的部分
 */
public class UploadProperties {

    /** 流程上传配置id */
    private String id;

    /** 上传方式，即存储类型 */
    private String uploadType;

    /** 文件名是否加密（1：加密，0：不加密） */
    private Integer encryptName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUploadType() {
        return uploadType;
    }

    public void setUploadType(String uploadType) {
        this.uploadType = uploadType;
    }

    /**
     * An Integer, so it can be null when unset, and unboxing it would then throw.
     */
    public Integer getEncryptName() {
        return encryptName;
    }

    public void setEncryptName(Integer encryptName) {
        this.encryptName = encryptName;
    }
}
