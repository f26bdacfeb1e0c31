package com.branovik.file.persistence.manager;

import com.branovik.base.manager.BaseManager;
import com.branovik.file.model.DefaultFile;
import com.branovik.file.model.UploadResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * <pre>
 * 描述：系统附件 管理接口
 * </pre>
 */
public interface FileManager extends BaseManager<DefaultFile> {

    /**
     * 上传请求中的文件
     *
     * @param request 上传请求
     * @param flowKey 流程key，其上传设置决定存储方式
     * @param fileId  文件id，为空时生成新id
     */
    UploadResult upload(MultipartHttpServletRequest request, Optional<String> flowKey, String fileId) throws Exception;

    /**
     * 将文件写入响应
     */
    void downloadFile(HttpServletRequest request, HttpServletResponse response, String fileId) throws Exception;

    /**
     * 将文件写入输出流
     */
    void downloadFile(String fileId, ByteArrayOutputStream outputStream) throws Exception;

    /**
     * 存储文件并保存附件记录
     */
    void uploadFile(DefaultFile file, InputStream inputStream) throws Exception;

    /**
     * 按调用方给出的路径存储缩略图
     */
    void thumbnailUpload(DefaultFile file, InputStream inputStream) throws Exception;
}
