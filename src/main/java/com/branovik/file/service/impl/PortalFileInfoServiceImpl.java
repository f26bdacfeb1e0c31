/*
 * Serves file bytes and file attributes to the preview library's FileInfoService by delegating to
 * the file manager.
 */
package com.branovik.file.service.impl;

import cn.keking.model.FileAttribute;
import cn.keking.service.FileInfoService;

import com.branovik.base.attachment.Attachment;
import com.branovik.base.exception.BaseException;
import com.branovik.file.persistence.manager.FileManager;

import io.swagger.annotations.ApiParam;

import javax.annotation.Resource;

import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * PDF/office流读取
 */
@Service
@Primary
public class PortalFileInfoServiceImpl implements FileInfoService {

    @Resource
    FileManager fileManager;

    @Override
    public byte[] getFileBytesById(@ApiParam(name = "fileId", value = "附件ID") @RequestParam String fileId) {
        // Any failure while reading is rewrapped as BaseException with its cause.
        try {
            return fileManager.getFileBytesById(fileId);
        } catch (Exception e) {
            e.printStackTrace();
            throw new BaseException("获取文件字节失败",e);
        }
    }

    @Override
    public FileAttribute getFileAttributeByFileId(@ApiParam(name = "fileId", value = "附件ID") @RequestParam String fileId) {
        // The manager's result and any exception are passed through unchanged.
        return fileManager.getFileAttributeByFileId(fileId);
    }

    @Override
    public Attachment getAttachmentById(String id) {
        return null;
    }
}
