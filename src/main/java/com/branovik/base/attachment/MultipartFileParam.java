/*
 * Mutable carrier handed to AttachmentService.uploadByShard for one chunk, holding the chunk's
 * upload part, its counters and its ids. The setters check nothing, so ranges such as chunkNumber
 * against totalChunks are left to the store that reads them.
 */
package com.branovik.base.attachment;

import org.springframework.web.multipart.MultipartFile;

/**
 * One chunk of a chunked upload. The chunks of one file share identifier and uniqueIdCard.
 */
public class MultipartFileParam {
    private String identifier;
    private String uniqueIdCard;
    private String uniqueKey;
    private String aliyunOssUploadId;
    /**
     * Primitive counters start at 0 when never set, so an unset chunk number or chunk count cannot
     * be told from a zero.
     */
    private int chunkNumber;
    private int totalChunks;
    private long currentChunkSize;
    /**
     * A Spring MultipartFile, so the chunk's bytes are read through its getInputStream or
     * getBytes.
     */
    private MultipartFile file;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getUniqueIdCard() {
        return uniqueIdCard;
    }

    public void setUniqueIdCard(String uniqueIdCard) {
        this.uniqueIdCard = uniqueIdCard;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getAliyunOssUploadId() {
        return aliyunOssUploadId;
    }

    public void setAliyunOssUploadId(String aliyunOssUploadId) {
        this.aliyunOssUploadId = aliyunOssUploadId;
    }

    public int getChunkNumber() {
        return chunkNumber;
    }

    public void setChunkNumber(int chunkNumber) {
        this.chunkNumber = chunkNumber;
    }

    public int getTotalChunks() {
        return totalChunks;
    }

    public void setTotalChunks(int totalChunks) {
        this.totalChunks = totalChunks;
    }

    public long getCurrentChunkSize() {
        return currentChunkSize;
    }

    public void setCurrentChunkSize(long currentChunkSize) {
        this.currentChunkSize = currentChunkSize;
    }

    public MultipartFile getFile() {
        return file;
    }

    public void setFile(MultipartFile file) {
        this.file = file;
    }
}
