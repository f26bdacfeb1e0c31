/*
 * Keeps one DefaultFile row per stored file and moves the file's bytes through the
 * AttachmentService picked by its store type. upload turns the request's file into a DefaultFile
 * and hands it to uploadFile, which completes the id, then the store type, then the path, in that
 * order, since each step needs the one before. uploadFile then writes through the store and saves
 * the row. Both downloadFile methods load the row by id and stream it through download.
 */
package com.branovik.file.persistence.manager.impl;

import com.branovik.base.attachment.AttachmentService;
import com.branovik.base.exception.BaseException;
import com.branovik.base.manager.impl.BaseManagerImpl;
import com.branovik.base.util.StringUtil;
import com.branovik.base.util.UniqueIdUtil;
import com.branovik.file.model.DefaultFile;
import com.branovik.file.model.UploadProperties;
import com.branovik.file.model.UploadResult;
import com.branovik.file.persistence.dao.FileDao;
import com.branovik.file.persistence.manager.FileManager;
import com.branovik.file.service.FlowUploadPropertiesService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * <pre>
 * 描述：系统附件 处理实现类
 * 文件存入其流程上传设置的存储方式，无设置时存入 file.storeType 配置的存储方式（默认 database）；
 * 流程上传设置的id记在 prop6 中，之后每次存取都交给存储方式；
 * 无存储方式认领的文件（如 folder）由 database 存储方式下载。
 * </pre>
 */
@Service
public class FileManagerImpl extends BaseManagerImpl<FileDao, DefaultFile> implements FileManager {

    /**
     * Every AttachmentService bean in the container; the first one in the list whose type matches
     * wins when two share a type.
     */
    @Resource
    List<AttachmentService> attachmentServices;

    @Resource
    FlowUploadPropertiesService flowUploadPropertiesService;

    /**
     * Store type for files that arrive without one, taken from file.storeType or database when
     * that is unset; uploadFile throws BaseException if no store has this type.
     */
    @Value("${file.storeType:database}")
    String defaultStoreType;

    @Override
    public UploadResult upload(MultipartHttpServletRequest request, Optional<String> flowKey, String fileId) throws Exception {
        // Only the first file in the request's file map is stored and any others are ignored; a
        // request with no file throws NoSuchElementException here.
        MultipartFile file = request.getFileMap().values().iterator().next();
        String originalName = file.getOriginalFilename();
        DefaultFile defaultFile = new DefaultFile();
        // fileId may be null or blank, in which case uploadFile makes a new id and the result
        // returns it.
        defaultFile.setId(fileId);
        // For report.final.docx FilenameUtils gives the base name report.final and the extension
        // docx; a name with no dot gives an empty extension, which getFullFileName then leaves
        // off.
        defaultFile.setFileName(FilenameUtils.getBaseName(originalName));
        defaultFile.setExtensionName(FilenameUtils.getExtension(originalName));
        defaultFile.setByteCount(file.getSize());
        defaultFile.setContentType(file.getContentType());
        // An empty flowKey is passed on as null.
        UploadProperties uploadProperties = flowUploadPropertiesService.getUploadProperties(flowKey.orElse(null));
        // Properties with a blank upload type are ignored entirely, so prop6 stays unset and
        // uploadFile falls back to defaultStoreType.
        if (uploadProperties != null && StringUtil.isNotEmpty(uploadProperties.getUploadType())) {
            defaultFile.setStoreType(uploadProperties.getUploadType());
            defaultFile.setProp6(uploadProperties.getId());
        }
        // try-with-resources closes the part's stream once the store write and the row save
        // finish, including when either one throws.
        try (InputStream inputStream = file.getInputStream()) {
            uploadFile(defaultFile, inputStream);
        }
        // success is true here in every case, because a failure leaves this method by exception
        // instead.
        return new UploadResult(true, defaultFile.getId(), originalName);
    }

    @Override
    public void uploadFile(DefaultFile file, InputStream inputStream) throws Exception {
        // The id must exist before the path is derived, because the store's getFilePath takes it.
        if (StringUtil.isEmpty(file.getId())) {
            file.setId(UniqueIdUtil.getSuid());
        }
        // The store type is settled before the path, because the path comes from that store.
        if (StringUtil.isEmpty(file.getStoreType())) {
            file.setStoreType(defaultStoreType);
        }
        AttachmentService attachmentService = getAttachmentService(file.getStoreType());
        if (StringUtil.isEmpty(file.getFilePath())) {
            file.setFilePath(attachmentService.getFilePath(file.getId(), getFullFileName(file)));
        }
        // The bytes are written before the row is saved, so a failed store write saves no row.
        attachmentService.upload(file, inputStream, file.getProp6());
        // saveOrUpdate updates the row with this id when one exists and otherwise inserts one, so
        // an upload with an existing fileId replaces that file's record.
        saveOrUpdate(file);
    }

    @Override
    public void thumbnailUpload(DefaultFile file, InputStream inputStream) throws Exception {
        // usePath is set before uploadFile so that the store sees it while writing, and it is
        // saved with the row.
        file.setUsePath(true);
        uploadFile(file, inputStream);
    }

    @Override
    public void downloadFile(HttpServletRequest request, HttpServletResponse response, String fileId) throws Exception {
        DefaultFile file = get(fileId);
        // A missing row answers 404 with the id instead of throwing, unlike the stream variant
        // below.
        if (file == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "文件不存在:" + fileId);
            return;
        }
        // A row with no content type is sent as generic binary.
        response.setContentType(StringUtil.isEmpty(file.getContentType()) ? "application/octet-stream" : file.getContentType());
        // The full name is URL-encoded as UTF-8 so that non-ASCII names survive in the header;
        // URLEncoder also turns spaces into +.
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(getFullFileName(file), "UTF-8"));
        // Both headers are set before the body is written, since they can no longer change once
        // the response has been committed.
        download(file, response.getOutputStream());
    }

    @Override
    public void downloadFile(String fileId, ByteArrayOutputStream outputStream) throws Exception {
        DefaultFile file = get(fileId);
        if (file == null) {
            // Throws instead of writing nothing, so the caller can tell a missing file from an
            // empty one.
            throw new BaseException("文件不存在:" + fileId);
        }
        download(file, outputStream);
    }

    private void download(DefaultFile file, OutputStream outputStream) throws Exception {
        // A store type that no store claims falls back to the database store instead of failing;
        // if there is no database store either, BaseException is thrown.
        findAttachmentService(file.getStoreType()).orElseGet(() -> getAttachmentService("database"))
                .download(file, outputStream, file.getProp6());
    }

    private Optional<AttachmentService> findAttachmentService(String storeType) {
        // Matching is exact and case-sensitive, and a file with a null storeType matches no store.
        return attachmentServices.stream().filter(service -> service.getStoreType().equals(storeType)).findFirst();
    }

    private AttachmentService getAttachmentService(String storeType) {
        return findAttachmentService(storeType).orElseThrow(() -> new BaseException("不支持的存储方式:" + storeType));
    }

    private static String getFullFileName(DefaultFile file) {
        // The name, a dot and the extension, or the name alone when the extension is blank: report
        // with docx gives report.docx, and README with an empty extension gives README.
        return StringUtil.isEmpty(file.getExtensionName()) ? file.getFileName() : file.getFileName() + "." + file.getExtensionName();
    }
}
