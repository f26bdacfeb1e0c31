package com.branovik.file.service;

import com.branovik.file.model.DefaultFile;

import java.util.Map;

/**
 * 预览文件处理
 */
public interface FilePreview {

	/**
	 * 预览文件处理
	 * @param file 文件信息
	 * @param params 参数列表
	 * @return
	 */
	String filePreviewHandle(DefaultFile file, Map params);
}
