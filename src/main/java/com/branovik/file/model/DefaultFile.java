/*
 * MyBatis-Plus maps this entity to the table portal_sys_file, each persisted field to the column
 * named in its annotation, and Attachment lets the stores read and update it. FileManagerImpl
 * fills it from an upload, completes its id, store type and path, passes it to a store and saves
 * it; the stores read it back on download. entryptName is the one field with no column, so it is
 * false on every new or loaded instance until something sets it.
 */
package com.branovik.file.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.branovik.base.attachment.Attachment;
import com.branovik.base.entity.AutoFillModel;

/**
 * 描述：系统附件 实体对象
 */
@TableName("portal_sys_file")
public class DefaultFile extends AutoFillModel<DefaultFile> implements Attachment {
    private static final long serialVersionUID = 1L;

    /** 主键 */
    @TableId(value = "ID_")
    protected String id;

    /** 文件名（不含扩展名） */
    @TableField(value = "FILE_NAME_")
    protected String fileName;

    /** 扩展名 */
    @TableField(value = "EXTENSION_NAME_")
    protected String extensionName;

    /** 存储路径 */
    @TableField(value = "FILE_PATH_")
    protected String filePath;

    /** 存储方式：database、aliyunOss、aws */
    @TableField(value = "STORE_TYPE_")
    protected String storeType;

    /** 字节数 */
    @TableField(value = "BYTE_COUNT_")
    protected Long byteCount;

    /** 内容类型 */
    @TableField(value = "CONTENT_TYPE_")
    protected String contentType;

    /** 文件内容（数据库存储时） */
    @TableField(value = "BYTES_")
    protected byte[] bytes;

    /** 表单上传目录 */
    @TableField(value = "PROP1_")
    protected String prop1;

    /** 流程上传设置的id */
    @TableField(value = "PROP6_")
    protected String prop6;

    /** 存储时是否只用id作文件名 */
    @TableField(exist = false)
    protected Boolean entryptName = false;

    /** 是否按filePath原样存储 */
    @TableField(value = "USE_PATH_")
    protected Boolean usePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    /**
     * When this is empty at upload, the chosen store builds the path from the id and the full
     * name; a path the caller gave is kept.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Matched with equals against each store's type; an unmatched type makes upload fail, but a
     * download falls back to the database store.
     */
    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public Long getByteCount() {
        return byteCount;
    }

    public void setByteCount(Long byteCount) {
        this.byteCount = byteCount;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * The field itself is returned and set, so the caller and this entity share one array.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getProp1() {
        return prop1;
    }

    public void setProp1(String prop1) {
        this.prop1 = prop1;
    }

    /**
     * Passed unchanged as propertiesId to every store call made for this file.
     */
    public String getProp6() {
        return prop6;
    }

    public void setProp6(String prop6) {
        this.prop6 = prop6;
    }

    public Boolean getEntryptName() {
        return entryptName;
    }

    public void setEntryptName(Boolean entryptName) {
        this.entryptName = entryptName;
    }

    /**
     * thumbnailUpload sets this to true; as a Boolean it may be null for a row saved without it,
     * so code that unboxes it must allow for null.
     */
    public Boolean getUsePath() {
        return usePath;
    }

    public void setUsePath(Boolean usePath) {
        this.usePath = usePath;
    }
}
