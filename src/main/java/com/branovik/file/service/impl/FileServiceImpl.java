/*
 * Adapts the file manager to the FileService contract by converting between the stored DefaultFile
 * record and the FileInfo model. Conversions copy only non-null properties and rewrap copy
 * failures as BaseException. Uploads, thumbnail uploads and downloads go to the manager after
 * conversion.
 */
package com.branovik.file.service.impl;

import com.branovik.base.exception.BaseException;
import com.branovik.base.util.BeanUtils;
import com.branovik.file.model.DefaultFile;
import com.branovik.file.model.FileInfo;
import com.branovik.file.persistence.manager.FileManager;
import com.branovik.file.service.FileService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.annotation.Resource;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Service
@Primary
public class FileServiceImpl  implements FileService {

    @Resource
    FileManager fileManager;

    @Override
    public String getFilePath(String fileId) {
        DefaultFile defaultFile = fileManager.get(fileId);
        return defaultFile.getFilePath();
    }

    @Override
    public FileInfo getFileInfo(String fileId) {
        // Returns null when no record matches the id, so callers must check before use.
        DefaultFile sysFile = fileManager.get(fileId);
        if(BeanUtils.isEmpty(sysFile)){
            return null;
        }
        FileInfo fileInfo = new FileInfo();
        try {
            BeanUtils.copyNotNullProperties(fileInfo,sysFile);
            // The full name joins base name and extension with a dot, so "report" and "pdf" give
            // "report.pdf".
            fileInfo.setFullFileName(sysFile.getFileName()+"."+sysFile.getExtensionName());
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException("获取文件基本信息失败",e);
        }
        return fileInfo;
    }

    @Override
    public void uploadFile(FileInfo fileInfo, InputStream is) throws Exception {
        // If the copy fails, the method stops before anything is handed to the manager.
        DefaultFile defaultFile = new DefaultFile();
        try {
            BeanUtils.copyNotNullProperties(defaultFile,fileInfo);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException("fileInfo转为DefaultFile失败",e);
        }
        fileManager.uploadFile(defaultFile,is);
    }

    @Override
    public FileInfo get(String id) {
        DefaultFile defaultFile = fileManager.get(id);
        // Unlike getFileInfo, fullFileName here is only what the copy supplies; it is not built
        // from name and extension.
        FileInfo fileInfo = new FileInfo();
        try {
            BeanUtils.copyNotNullProperties(fileInfo,defaultFile);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException("DefaultFile转为fileInfo失败",e);
        }
        return fileInfo;
    }

    @Override
    public void downloadFile(String fileId, ByteArrayOutputStream outputStream) throws Exception {
        // The manager writes the file's bytes into the stream the caller supplies.
        fileManager.downloadFile(fileId,outputStream);
    }

    /**
     * 缩略图存储
     * @param fileInfo
     * @param is 文件流
     * @throws Exception
     */
    @Override
    public void thumbnailUpload(FileInfo fileInfo, InputStream is) throws Exception{
        // Uses the same conversion as uploadFile, but the record and stream go to the manager's
        // thumbnail storage.
        DefaultFile defaultFile = new DefaultFile();
        try {
            BeanUtils.copyNotNullProperties(defaultFile,fileInfo);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException("fileInfo转为DefaultFile失败",e);
        }
        fileManager.thumbnailUpload(defaultFile,is);
    }
}
