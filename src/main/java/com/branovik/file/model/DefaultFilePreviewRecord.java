/*
 * Holds one preview event for a stored file: which file was viewed, the id and display name of the
 * viewer, and when. Swagger annotations describe each field under the name
 * portal_sys_filepreviewrecord. The String key type comes from BaseModel, and the id accessors are
 * overridden to use the id field declared here. A record is either built empty and filled through
 * setters, or built with the four event values and given its id later.
 */
package com.branovik.file.model;

import com.branovik.base.model.BaseModel;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDateTime;

import org.apache.commons.lang.builder.ToStringBuilder;

@ApiModel(value = "DefaultFilePreviewRecord", description = "portal_sys_filepreviewrecord")
public class DefaultFilePreviewRecord extends BaseModel<String> {
	private static final long serialVersionUID = 1L;

	@ApiModelProperty("主键")
	protected String id;

	@ApiModelProperty("附件ID")
	protected String fileId;

	@ApiModelProperty("预览用户id")
	protected String previewmanId;

	@ApiModelProperty("用户名称")
	protected String previewmanName;

	@ApiModelProperty("预览时间")
	protected LocalDateTime previewTime;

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

	public void setPreviewmanId(String previewmanId) {
		this.previewmanId = previewmanId;
	}

	public String getPreviewmanId() {
		return previewmanId;
	}

	public void setPreviewmanName(String previewmanName) {
		this.previewmanName = previewmanName;
	}

	public String getPreviewmanName() {
		return previewmanName;
	}

	public void setPreviewTime(LocalDateTime previewTime) {
		this.previewTime = previewTime;
	}

	public LocalDateTime getPreviewTime() {
		return previewTime;
	}

	/**
	 * Lets a record start with every field null and be filled through the setters.
	 */
	public DefaultFilePreviewRecord() {
		super();
	}

	/**
	 * Leaves id null; the key is set only through setId.
	 */
	public DefaultFilePreviewRecord(String fileId, String previewmanId, String previewmanName,
                                    LocalDateTime previewTime) {
		super();
		this.fileId = fileId;
		this.previewmanId = previewmanId;
		this.previewmanName = previewmanName;
		this.previewTime = previewTime;
	}

	@Override
	public String toString() {
		// Uses ToStringBuilder's default style and lists all five fields, id first, so a record
		// built by the four-value constructor prints <null> for id.
		return new ToStringBuilder(this).append("id", id).append("fileId", fileId)
				.append("previewmanId", previewmanId).append("previewmanName", previewmanName)
				.append("previewTime", previewTime).toString();
	}

}
