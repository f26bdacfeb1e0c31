/*
 * Contract each file store implements. FileManagerImpl picks the implementation whose getStoreType
 * equals the file's store type, then passes the file's prop6 as propertiesId to every call.
 */
package com.branovik.base.attachment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * One place files are stored in, chosen by its store type.
 */
public interface AttachmentService {

    /**
     * Compared with equals against the file's storeType, so this value must match the stored text
     * exactly, case included.
     */
    String getStoreType();

    void remove(Attachment attachment, String propertiesId) throws Exception;

    void upload(Attachment attachment, InputStream inputStream, String propertiesId) throws Exception;

    void download(Attachment attachment, OutputStream outStream, String propertiesId) throws Exception;

    boolean chekckFile(Attachment attachment, String propertiesId) throws Exception;

    byte[] getFileBytes(Attachment attachment) throws Exception;

    UploadShardResult uploadByShard(MultipartFileParam fileParam, Attachment attachment, String propertiesId) throws Exception;

    Map<String, Object> generatePolicy(Attachment attachment, String propertiesId) throws Exception;

    String getUrl(Attachment attachment, String propertiesId) throws Exception;

    InputStream getFileInputStream(Attachment attachment) throws FileNotFoundException;

    /**
     * FileManagerImpl calls this only for a file that has no path, passing the file id and the
     * name with its extension, and saves the answer as the file's filePath.
     */
    String getFilePath(String uid, String fileName);

    String getCompressImage(Attachment attachment, int width, int quality) throws Exception;

    String getFileRealPath(Attachment attachment, String propertiesId);
}
