/*
 * Immutable answer of an upload; the Swagger annotations describe its fields in the API docs.
 * FileManagerImpl builds it with success true, the stored file's id and the client's original name
 * with its extension.
 */
package com.branovik.file.model;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * 附件上传返回结果
 */
@ApiModel(description = "附件上传返回结果")
public class UploadResult {

    @ApiModelProperty(value = "是否上传成功")
    private boolean success;

    @ApiModelProperty(value = "文件id")
    private String fileId;

    @ApiModelProperty(value = "文件名")
    private String fileName;

    /**
     * There are no setters, so these three values are fixed once the object is built.
     */
    public UploadResult(boolean success, String fileId, String fileName) {
        this.success = success;
        this.fileId = fileId;
        this.fileName = fileName;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }
}
