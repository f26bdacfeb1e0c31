/*
 * Stores attachments as objects in one S3 bucket whose name comes from configuration, using the
 * attachment's file path as the object key. Upload sends the caller's stream with the attachment's
 * content type and, when known, its length. Download fetches the object under the same key and
 * copies it into the caller's output stream. Both calls ask the injected AwsConfig for the
 * AmazonS3 client, so that config must be ready before either runs.
 */
package com.branovik.file.attachmentService;

import cn.hutool.core.io.IoUtil;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.branovik.base.attachment.Attachment;
import com.branovik.base.attachment.AttachmentService;
import com.branovik.base.attachment.MultipartFileParam;
import com.branovik.base.attachment.UploadShardResult;
import com.branovik.base.util.BeanUtils;
import com.branovik.file.model.AwsConfig;
import com.branovik.file.util.AppFileUtil;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * AwsS3存储业务实现类
 */

@Service
public class AwsAttachmentServiceImpl implements AttachmentService {

    /**
     * Filled from the aws.bucketName property; when the property is missing, the text after the
     * colon is used instead.
     */
    @Value("${aws.bucketName:null}")
    private String bucketName;

    /**
     * Upload and download each ask this config for the AmazonS3 client at the time of the call.
     */
    @Resource
    AwsConfig awsConfig;

    /**
     * Names this store as "aws".
     */
    public String getStoreType() {
        return "aws";
    }

    public void remove(Attachment attachment, String paramValues) throws Exception {

    }


    @Override
    public void upload(Attachment attachment, InputStream inputStream, String paramValues) throws Exception {
        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentType(attachment.getContentType());
        // The declared length is the attachment's byte count. When that count is empty, no length is
        // declared and the client reads the stream to its end.
        if (BeanUtils.isNotEmpty(attachment.getByteCount())) {
            objectMetadata.setContentLength(attachment.getByteCount());
        }
        // The file path is used unchanged as the S3 key, so a later download finds the object only
        // if given an attachment with the same path.
        String keyStr = attachment.getFilePath();
        // putObject reads the input stream but does not close it here, so closing it stays with
        // the caller.
        awsConfig.getAmazonS3().putObject(new PutObjectRequest(bucketName, keyStr, inputStream, objectMetadata));
    }


    public void download(Attachment attachment, OutputStream outStream, String paramValues) throws Exception {
        // Uses the same bucket and file-path key that upload writes to.
        GetObjectRequest getObjectRequest = new GetObjectRequest(bucketName,attachment.getFilePath());
        // The S3 content stream is closed before its S3Object, also when the copy fails. The
        // caller's output stream is closed here too, so the caller cannot write to it afterwards.
        try (S3Object s3Object = awsConfig.getAmazonS3().getObject(getObjectRequest);
             S3ObjectInputStream objectContent = s3Object.getObjectContent()) {
            // Hutool's IoUtil.copy reads the object's content until the end of the stream and
            // writes each chunk to the caller's stream.
            IoUtil.copy(objectContent, outStream);
        } finally {
            IoUtil.close(outStream);
        }
    }

    public boolean chekckFile(Attachment attachment, String paramValues) throws Exception {
        return false;
    }

    public byte[] getFileBytes(Attachment sysFile) throws Exception {
        return new byte[0];
    }


    @Override
    public UploadShardResult uploadByShard(MultipartFileParam fileParam, Attachment sysFile, String accessPoint) throws Exception {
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

    /**
     * AppFileUtil builds the path from the uid and the uploaded file name, and upload later uses
     * that path as the object key.
     */
    @Override
    public String getFilePath(String uid, String uploadFileName) {
        return AppFileUtil.getFilePath(uid, uploadFileName);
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
