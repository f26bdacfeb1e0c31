/*
 * Produces signed download URLs and compressed images for objects in the Aliyun OSS bucket, using
 * the AliyunOssSettings bean. Each operation builds its own OSS client from the endpoint and
 * access keys and shuts it down before returning, so no client is shared across calls. Signed URLs
 * pass through a cache keyed by object name, and removeSignedUrlCache drops that entry so the next
 * request signs a new URL.
 */
package com.branovik.file.util;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.model.GeneratePresignedUrlRequest;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.ResponseHeaderOverrides;
import com.branovik.base.cache.annotation.CacheEvict;
import com.branovik.base.cache.annotation.Cacheable;
import com.branovik.base.cache.annotation.FirstCache;
import com.branovik.base.cache.annotation.SecondaryCache;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.file.model.AliyunOssSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Service;

@Service
public class AliOssUtil {

    /**
     * 设置URL过期时间为30分钟
     */
    public final static long EXPIRE_TIME = 30 * 60 * 1000L;

    /**
     * Used as epoch milliseconds by getForeverUrl, which gives an expiry date far beyond any
     * practical lifetime of the link.
     */
    public final static long MAX_EXPIRE_TIME = Long.MAX_VALUE;

    /**
     * 通过缓存机制获取文件的签名过的url
     *
     * @param objectName 文件路径
     * @param fileName   文件下载时的文件名
     * @return
     */
    public static String getFileSignedUrl(String objectName, String fileName) {
        // Goes through the Spring bean rather than calling createSignedUrl directly, so the call
        // reaches the container-managed instance that the cache annotations apply to.
        AliOssUtil aliOssUtil = AppUtil.getBean(AliOssUtil.class);
        return aliOssUtil.createSignedUrl(objectName, fileName);
    }

    /**
     * 创建文件的签名过的链接
     *
     * @param objectName 文件路径
     * @param fileName   文件下载时的文件名
     * @return
     */
    @Cacheable(value = "eip:file:signed:url",
            key = "#objectName",
            firstCache = @FirstCache(expireTime = 1500, timeUnit = TimeUnit.SECONDS),
            secondaryCache = @SecondaryCache(expireTime = 1500, preloadTime = 300, forceRefresh = true, timeUnit = TimeUnit.SECONDS))
    public String createSignedUrl(String objectName, String fileName) {

        // Cache entries live 1500 s (25 minutes), which is under the 30-minute URL lifetime, so a
        // URL served from the cache still has at least 5 minutes left. The key is objectName
        // alone, so within that window a call with a different fileName gets the URL signed with
        // the earlier name.
        AliyunOssSettings ossSettings = AppUtil.getBean(AliyunOssSettings.class);
        OSS ossClient = new OSSClientBuilder().build(ossSettings.getEndpoint(), ossSettings.getAccessKeyId(), ossSettings.getAccessKeySecret());
        //图片访问URL，30分钟有效
        try {
            // EXPIRE_TIME is 30 × 60 × 1000 = 1,800,000 ms, so a URL signed at 10:00:00 stops
            // working at 10:30:00.
            Date expiration = new Date(new Date().getTime() + EXPIRE_TIME);
            GeneratePresignedUrlRequest request = new GeneratePresignedUrlRequest(ossSettings.getBucketName(), objectName);
            request.setExpiration(expiration);

            //设置下载文件名
            if (StringUtil.isNotEmpty(fileName)) {
                // Overrides Content-Disposition in the response so the download is saved under
                // fileName; for example, report.pdf yields attachment;filename=report.pdf. Without
                // a name, no header override is sent.
                ResponseHeaderOverrides headers = new ResponseHeaderOverrides();
                headers.setContentDisposition(String.format("attachment;filename=%s", fileName));
                request.setResponseHeaders(headers);
            }
            URL url = ossClient.generatePresignedUrl(request);
            return url.toString();
        } finally {
            // Runs even when signing throws, so the per-call client is always shut down.
            ossClient.shutdown();
        }
    }

    /**
     * 清除签名过的链接的缓存
     *
     * @param objectName
     */
    @CacheEvict(value = "eip:file:signed:url",
            key = "#objectName")
    public void removeSignedUrlCache(String objectName) {
    }

    /**
     * OSS图片压缩
     */
    public static void compressOssImage(String objectName, OutputStream outputStream, int width, int quality) throws IOException {
        AliyunOssSettings ossSettings = AppUtil.getBean(AliyunOssSettings.class);
        OSS ossClient = new OSSClientBuilder().build(ossSettings.getEndpoint(), ossSettings.getAccessKeyId(), ossSettings.getAccessKeySecret());
        InputStream inputStream = null;
        try {
            //按指定宽度缩放，并按指定质量压缩
            String style = "image/resize,m_mfit,w_" + width + ",q_" + quality;
            // The process string asks OSS to resize to the given width and quality before sending
            // the bytes; for example, width 800 and quality 90 give
            // image/resize,m_mfit,w_800,q_90.
            GetObjectRequest request = new GetObjectRequest(ossSettings.getBucketName(), objectName);
            request.setProcess(style);
            inputStream = ossClient.getObject(request).getObjectContent();
            // The caller owns outputStream: it is written to here but not closed.
            IOUtils.copy(inputStream, outputStream);
        } finally {
            if (ossClient != null) {
                ossClient.shutdown();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }


    /**
     * 生成永久有效链接
     *
     * @param objectName
     * @return
     */
    public static String getForeverUrl(String objectName) {
        AliyunOssSettings ossSettings = AppUtil.getBean(AliyunOssSettings.class);
        OSS ossClient = new OSSClientBuilder().build(ossSettings.getEndpoint(), ossSettings.getAccessKeyId(), ossSettings.getAccessKeySecret());
        //图片访问URL
        try {
            Date expiration = new Date(MAX_EXPIRE_TIME);
            // Uses the overload without response-header overrides, so no download filename is set.
            // The result is not cached.
            URL url = ossClient.generatePresignedUrl(ossSettings.getBucketName(), objectName, expiration);
            return url.toString();
        } finally {
            ossClient.shutdown();
        }
    }

}
