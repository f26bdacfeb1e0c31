/*
 * Holds one download event for a stored file: which file was fetched, the id and display name of
 * the user who fetched it, and when. Swagger annotations describe each field for API docs under
 * the name portal_sys_filedownloadrecord. The String key type comes from BaseModel, and the id
 * accessors are overridden to read and write the id field declared here. A record is either built
 * empty and filled through setters, or built with the four event values and given its id later.
 */
package com.branovik.file.model;

import com.branovik.base.model.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import org.apache.commons.lang.builder.ToStringBuilder;

@ApiModel(value = "DefaultFileDownloadRecord", description = "portal_sys_filedownloadrecord")
public class DefaultFileDownloadRecord extends BaseModel<String> {
	private static final long serialVersionUID = 1L;

	@ApiModelProperty("主键")
	protected String id;

	@ApiModelProperty("附件ID")
	protected String fileId;

	@ApiModelProperty("下载用户id")
	protected String downloadmanId;

	@ApiModelProperty("用户名称")
	protected String downloadmanName;

    @ApiModelProperty("下载时间")
    protected LocalDateTime downloadTime;

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setDownloadmanId(String downloadmanId) {
		this.downloadmanId = downloadmanId;
	}

	public String getDownloadmanId() {
		return downloadmanId;
	}

	public void setDownloadmanName(String downloadmanName) {
		this.downloadmanName = downloadmanName;
	}

	public String getDownloadmanName() {
		return downloadmanName;
	}

	public void setDownloadTime(LocalDateTime downloadTime) {
		this.downloadTime = downloadTime;
	}

	public LocalDateTime getDownloadTime() {
		return downloadTime;
	}

	/**
	 * Lets a record start with every field null and be filled through the setters.
	 */
	public DefaultFileDownloadRecord() {
		super();
	}

	/**
	 * Leaves id null; the key is set only through setId.
	 */
	public DefaultFileDownloadRecord(String fileId, String downloadmanId, String downloadmanName,
                                     LocalDateTime downloadTime) {
		super();
		this.fileId = fileId;
		this.downloadmanId = downloadmanId;
		this.downloadmanName = downloadmanName;
		this.downloadTime = downloadTime;
	}

	@Override
	public String toString() {
		// Uses ToStringBuilder's default style and lists all five fields, id first, so a record
		// built by the four-value constructor prints <null> for id.
		return new ToStringBuilder(this).append("id", id).append("fileId", fileId)
				.append("downloadmanId", downloadmanId).append("downloadmanName", downloadmanName)
				.append("downloadTime", downloadTime).toString();
	}

}
