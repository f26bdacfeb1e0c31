/*
 * No-op FileService registered as a Spring service. Path lookups return an empty string and info
 * lookups return null. Upload, thumbnail and download calls do nothing, so nothing is stored and
 * no bytes are written to the given output stream.
 */
package com.branovik.file.service.impl;

import com.branovik.file.model.FileInfo;
import com.branovik.file.service.FileService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.springframework.stereotype.Service;

/**
 * 空的文件服务类
 */
@Service
public class EmptyFileService implements FileService {

    @Override
    public String getFilePath(String fileId) {
        return "";
    }

    @Override
    public FileInfo getFileInfo(String fileId) {
        return null;
    }

    @Override
    public void uploadFile(FileInfo fileInfo, InputStream fileInputStream) {

    }

    @Override
    public FileInfo get(String id) {
        return null;
    }

    @Override
    public void downloadFile(String fileId, ByteArrayOutputStream outputStream) throws Exception {

    }

    @Override
    public void thumbnailUpload(FileInfo fileInfo, InputStream fileInputStream) throws Exception {
        // do nothing
    }
}
