package com.branovik.file.service;

import com.branovik.file.model.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 文件管理服务类接口
 * 
 */
public interface FileService {
    /**
     * 根据文件的ID获取文件存放的路径。
     * @param fileId
     * @return
     */
	String getFilePath(String fileId);
	
	/**
	 * 根据文件的ID获取文件详细信息。
	 * @param fileId
	 * @return
	 */
	FileInfo getFileInfo(String fileId);

	/**
	 * 文件上传
	 * @param fileInfo  文件信息
	 * @param fileInputStream  文件流
	 * @throws Exception
	 */
	void uploadFile(FileInfo fileInfo, InputStream fileInputStream) throws Exception;

	/**
	 * 根据文件ID，获取文件
	 *
	 * @param id
	 * @return
	 */
	FileInfo get(String id);

	/**
	 * 根据文件ID下载文件
	 * @param fileId      文件ID
	 * @param outputStream 文件输出流
	 * @throws Exception
	 */
	void downloadFile(String fileId, ByteArrayOutputStream outputStream) throws Exception;

	/**
	 * 上传缩略图
	 *
	 * @param fileInfo
	 * @param fileInputStream
	 */
	void thumbnailUpload(FileInfo fileInfo, InputStream fileInputStream) throws Exception;
}
