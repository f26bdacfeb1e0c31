/*
 * Keeps an attachment's content inside the Attachment object: upload reads the whole stream into
 * the attachment's bytes, and getFileBytes returns those bytes. Download picks its source by the
 * attachment's own store type. For "folder" it reads a file under the attachment root. For "ftp"
 * and "aliyunOss" it writes nothing. For any other type it writes the held bytes.
 */
package com.branovik.file.attachmentService;

import com.branovik.base.attachment.Attachment;
import com.branovik.base.attachment.AttachmentService;
import com.branovik.base.attachment.MultipartFileParam;
import com.branovik.base.attachment.UploadShardResult;
import com.branovik.base.util.FileUtil;
import com.branovik.file.util.AppFileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 数据库存储方法实现类。
 */
@Service
public class DatabaseAttachmentServiceImpl implements AttachmentService {

    /**
     * Names this store as "database".
     */
    public String getStoreType() {

        return "database";
    }

    public void remove(Attachment sysFile, String paramValues) throws Exception {

    }


    @Override
    public void upload(Attachment sysFile, InputStream inputStream, String paramValues) throws Exception {
        // The whole stream is read into memory, and the bytes are set on the attachment.
        sysFile.setBytes(FileUtil.readByte(inputStream));
    }

    public void download(Attachment attachment, OutputStream outStream, String paramValues)  throws Exception{
        // The branch depends on the type recorded on the attachment, not on this service's own
        // type. A null type matches none of the strings, so it falls through to the byte branch.
        if ("folder".equals(attachment.getStoreType())) {
            // The path is the attachment root, a separator, and the file path. For example, root
            // "/data/attach" and path "u1/a.png" give "/data/attach/u1/a.png".
            File file = new File(AppFileUtil.getAttachPath() + File.separator + attachment.getFilePath());
            // If the file is absent, nothing is written and the output stream is left open.
            if (file.exists()) {
                try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file))) {
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    outStream.write(buffer);
                    outStream.flush();
                } catch (Exception e) {
                    // Read or write failures are rethrown after the finally block closes the stream.
                    throw e;
                } finally {
                    // Once the file exists, the output stream is closed whether or not the copy
                    // failed.
                    if (outStream != null) {
                        outStream.close();
                    }
                }
            }
        } else if ("ftp".equals(attachment.getStoreType())) {
        } else if ("aliyunOss".equals(attachment.getStoreType())) {
        } else {
            // Every store type other than the three named above is served from the bytes that
            // upload placed on the attachment.
            byte[] fileBlob = attachment.getBytes();
            try {
                outStream.write(fileBlob);
                outStream.flush();
            } catch (Exception e) {
                throw e;
            } finally {
                // As in the folder branch, the caller's stream is closed whether or not the write
                // succeeded.
                if (outStream != null) {
                    outStream.close();
                }
            }
        }
    }

    /**
     * Returns true whatever attachment is given.
     */
    public boolean chekckFile(Attachment attachment, String paramValues) {
        return true;
    }

    public byte[] getFileBytes(Attachment sysFile) {
        // A null attachment gives null instead of throwing.
        if (sysFile == null) {
            return null;
        }
        return sysFile.getBytes();
    }


    @Override
    public UploadShardResult uploadByShard(MultipartFileParam fileParam, Attachment sysFile,String accessPoint) throws Exception {
        return null;
    }


    @Override
    public Map<String, Object> generatePolicy(Attachment attachment, String paramValues) {
        return null;
    }

    @Override
    public String getUrl(Attachment attachment, String propertiesID) throws UnsupportedEncodingException {
        return null;
    }

    @Override
    public InputStream getFileInputStream(Attachment attachment) throws FileNotFoundException {
        return null;
    }

    @Override
    public String getFilePath(String uid, String uploadFileName) {
        return null;
    }

    @Override
    public String getCompressImage(Attachment attachment, int width, int quality) throws Exception {
        return null;
    }

    @Override
    public String getFileRealPath(Attachment attachment, String paramValues) {
        return null;
    }

}
