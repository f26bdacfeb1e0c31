/*
 * Stores attachments as objects in an OSS bucket and serves them back, keeping a local
 * temp-directory copy for byte and stream reads. The methods remove, upload, download, chekckFile,
 * uploadByShard and generatePolicy first run initOssObject, which derives the object key from the
 * attachment's path, id and naming flag and writes that key back into the attachment's filePath.
 * Each then builds its own OSS client, creates the bucket if it is absent, does its work and shuts
 * the client down in a finally block. Chunked uploads keep an upload id, a file id and a list of
 * part tags in three caches keyed per file. The first chunk starts a multipart upload, and the
 * chunk whose tag brings the count to the total completes it. generatePolicy and getUrl only
 * produce signed browser-upload form fields and a query-string URL; they move no file bytes.
 */
package com.branovik.file.attachmentService;

import cn.hutool.core.io.IoUtil;
import cn.hutool.json.JSONUtil;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.common.utils.BinaryUtil;
import com.aliyun.oss.model.CannedAccessControlList;
import com.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.aliyun.oss.model.CompleteMultipartUploadResult;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadResult;
import com.aliyun.oss.model.MatchMode;
import com.aliyun.oss.model.OSSObject;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.PolicyConditions;
import com.aliyun.oss.model.StorageClass;
import com.aliyun.oss.model.UploadPartRequest;
import com.aliyun.oss.model.UploadPartResult;
import com.branovik.base.attachment.Attachment;
import com.branovik.base.attachment.AttachmentService;
import com.branovik.base.attachment.MultipartFileParam;
import com.branovik.base.attachment.UploadShardResult;
import com.branovik.base.cache.annotation.CacheEvict;
import com.branovik.base.cache.annotation.CachePut;
import com.branovik.base.cache.annotation.Cacheable;
import com.branovik.base.cache.annotation.FirstCache;
import com.branovik.base.cache.annotation.SecondaryCache;
import com.branovik.base.util.AppUtil;
import com.branovik.base.util.BeanUtils;
import com.branovik.base.util.FileUtil;
import com.branovik.base.util.StringUtil;
import com.branovik.base.util.UniqueIdUtil;
import com.branovik.file.model.AliyunOssObject;
import com.branovik.file.model.AliyunOssSettings;
import com.branovik.file.model.FileInfo;
import com.branovik.file.model.UploadProperties;
import com.branovik.file.service.FlowUploadPropertiesService;
import com.branovik.file.util.AliOssUtil;
import com.branovik.file.util.AppFileUtil;

import io.jsonwebtoken.lang.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StopWatch;

@Service
public class AliyunOssAttachmentServiceImpl implements AttachmentService {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Starts with the separator, so the temp directory is a rooted path rather than one under the
	 * working directory.
	 */
	private final String aliyunOssTempDir = File.separator + "aliyunOssTempDir";// 阿里云Oss下载文件的本地临时缓存目录

	@Resource
	FlowUploadPropertiesService flowUploadPropertiesService;

	/**
	 * The cache methods are called through this injected bean rather than directly on this object,
	 * because their bodies only return null or their argument; the stored values come from the
	 * cache annotations.
	 */
	@Resource
	AliyunOssAttachmentServiceImpl aliyunOssAttachmentService;

	/**
	 * The key is computed once with the attachment's current naming flag. When a properties id is
	 * given, the flag is reset from the upload properties (encryptName other than 0 means
	 * encrypted) and the key is computed again. The second computation reuses the parent folder of
	 * the path the first one wrote back, so only the file-name part can change.
	 */
	private AliyunOssObject initOssObject(Attachment attachment, String propertiesId) {
		AliyunOssObject aliyunOssObject = new AliyunOssObject();
		AliyunOssSettings aliyunOssSettings = AppUtil.getBean(AliyunOssSettings.class);
		aliyunOssObject.setAliyunOssSettings(aliyunOssSettings);

		setObjectKeyAndFilePath(attachment, aliyunOssObject);

		if (StringUtil.isNotEmpty(propertiesId)) {
			UploadProperties uploadProperties = flowUploadPropertiesService.getUploadProperties(propertiesId,
					aliyunOssSettings);
			attachment.setEntryptName(uploadProperties.getEncryptName()!=0);
			setObjectKeyAndFilePath(attachment, aliyunOssObject);
		}
		return aliyunOssObject;
	}
	/**
	 * 计算存储路径，并设置为对象key和附件路径
	 */
	private void setObjectKeyAndFilePath(Attachment attachment, AliyunOssObject aliyunOssObject) {
		String filePath = getFileRealPath(attachment,null);
		aliyunOssObject.setObjectKey(filePath);
		// Writing the key back into filePath is what later code relies on: getFileBytes downloads
		// by attachment.getFilePath() and upload's removeTemp maps that same path to a temp file.
		attachment.setFilePath(filePath);
	}

	public void remove(Attachment attachment, String propertiesId) throws Exception {
		AliyunOssObject aliyunOssObject = initOssObject(attachment, propertiesId);
		AliyunOssSettings aliyunOssSettings = aliyunOssObject.getAliyunOssSettings();
		// A new client is built per call and always shut down in the finally block, so no client
		// outlives the request.
		OSS ossClient = new OSSClientBuilder().build(aliyunOssSettings.getEndpoint(), aliyunOssSettings.getAccessKeyId(),
				aliyunOssSettings.getAccessKeySecret());

		try{
		    if(!ossClient.doesBucketExist(aliyunOssSettings.getBucketName())){
		        ossClient.createBucket(aliyunOssSettings.getBucketName());
            }
			ossClient.deleteObject(aliyunOssSettings.getBucketName(),aliyunOssObject.getObjectKey());
		}finally {
			ossClient.shutdown();
		}
	}

	@Override
	public void upload(Attachment attachment, InputStream inputStream, String propertiesId) throws Exception  {
		AliyunOssObject aliyunOssObject = initOssObject(attachment, propertiesId);
		AliyunOssSettings aliyunOssSettings = aliyunOssObject.getAliyunOssSettings();
		// This recomputation gives the same key initOssObject just stored, because getFileRealPath
		// keeps the parent folder of the path it wrote back.
		String objectKey = getFileRealPath(attachment,propertiesId);
		OSS ossClient = new OSSClientBuilder().build(aliyunOssSettings.getEndpoint(), aliyunOssSettings.getAccessKeyId(),
		aliyunOssSettings.getAccessKeySecret());

		try{
			if(!ossClient.doesBucketExist(aliyunOssSettings.getBucketName())){
				ossClient.createBucket(aliyunOssSettings.getBucketName());
			}

			// When BeanUtils reports the stream as empty, the attachment's in-memory bytes are
			// stored instead.
			if (BeanUtils.isEmpty(inputStream)) {
				ossClient.putObject(aliyunOssSettings.getBucketName(), objectKey,new ByteArrayInputStream(attachment.getBytes()));
			}else {
				ossClient.putObject(aliyunOssSettings.getBucketName(), objectKey,inputStream);
			}
		}finally {
			if (inputStream != null) {
				inputStream.close();
			}
			ossClient.shutdown();
			// Deleting the local temp copy makes the next getFileBytes or getFileInputStream fetch
			// the newly stored object instead of a stale file.
			removeTemp(attachment);// 删除下载临时文件
		}
	}

	public void download(Attachment attachment, OutputStream outStream, String propertiesId) throws Exception {
		AliyunOssObject aliyunOssObject = initOssObject(attachment, propertiesId);
		AliyunOssSettings aliyunOssSettings = aliyunOssObject.getAliyunOssSettings();
		OSS ossClient = new OSSClientBuilder().build(aliyunOssSettings.getEndpoint(), aliyunOssSettings.getAccessKeyId(),
				aliyunOssSettings.getAccessKeySecret());
		try{
			// The object is closed by try-with-resources; its content is copied straight into the
			// caller's stream without buffering to disk.
			try (OSSObject ossObject  = ossClient.getObject(aliyunOssSettings.getBucketName(),aliyunOssObject.getObjectKey())){
				if(!ossClient.doesBucketExist(aliyunOssSettings.getBucketName())){
					ossClient.createBucket(aliyunOssSettings.getBucketName());
				}

				IoUtil.copy(ossObject.getObjectContent(), outStream);
			}
		}finally {
			// The caller's output stream is closed here even on failure, so callers must not write
			// to it afterwards.
			outStream.close();
			ossClient.shutdown();
		}
	}

	public String getStoreType() {
		return "aliyunOss";
	}

	/**
	 * Reports whether an object exists under the key computed for this attachment and properties
	 * id.
	 */
	public boolean chekckFile(Attachment attachment, String propertiesId) throws Exception {
		AliyunOssObject aliyunOssObject = initOssObject(attachment, propertiesId);
		AliyunOssSettings aliyunOssSettings = aliyunOssObject.getAliyunOssSettings();
		OSS ossClient = new OSSClientBuilder().build(aliyunOssSettings.getEndpoint(), aliyunOssSettings.getAccessKeyId(),
				aliyunOssSettings.getAccessKeySecret());
		try{
			if(!ossClient.doesBucketExist(aliyunOssSettings.getBucketName())){
				ossClient.createBucket(aliyunOssSettings.getBucketName());
			}
			return ossClient.doesObjectExist(aliyunOssSettings.getBucketName(),aliyunOssObject.getObjectKey());
		}finally {
			ossClient.shutdown();
		}
	}

	/**
	 * Maps the attachment path under the temp directory and rejects any path that normalizes
	 * outside it. Example on Unix: "a/b/x.pdf" becomes "/aliyunOssTempDir/a/b/x.pdf";
	 * "../../etc/x" becomes "/aliyunOssTempDir/../../etc/x", which normalizes to "/etc/x" and
	 * throws. filePath must be non-null.
	 */
	public String getLocalTempFilePath(Attachment attachment){
		String localFilePath = attachment.getFilePath();
		localFilePath = localFilePath.replace("/", File.separator);
		if(!attachment.getFilePath().startsWith(File.separator)){
			localFilePath = File.separator + localFilePath;
		}
		localFilePath = aliyunOssTempDir + localFilePath;
		Path basePath = Paths.get(aliyunOssTempDir).normalize();
		Path resolvedPath = Paths.get(localFilePath).normalize();
		if (!resolvedPath.startsWith(basePath)) {
			throw new IllegalArgumentException("非法的文件路径:" + attachment.getFilePath());
		}
		// The un-normalized string is returned; the normalized form serves only the containment
		// check.
		return localFilePath;
	}

	/**
	 * The temp file acts as a cache: the object is downloaded only when no local copy exists, and
	 * the file is then read fully into memory.
	 */
	public byte[] getFileBytes(Attachment attachment) throws Exception {
		// The temp path is taken from filePath before initOssObject rewrites it, while the
		// download below uses the rewritten key.
		String localFilePath = getLocalTempFilePath(attachment);
		FileUtil.createFolderFile(localFilePath);
		File file =  new File(localFilePath);
		if(!file.exists()) {
			// The properties id for a read is taken from prop6.
			String propertiesId = BeanUtils.isNotEmpty(attachment)
					? attachment.getProp6()
					: "";
			AliyunOssObject aliyunOssObject = initOssObject(attachment, propertiesId);
			AliyunOssSettings aliyunOssSettings = aliyunOssObject.getAliyunOssSettings();
			OSS ossClient = new OSSClientBuilder().build(aliyunOssSettings.getEndpoint(), aliyunOssSettings.getAccessKeyId(),
					aliyunOssSettings.getAccessKeySecret());
			try{
				if(!ossClient.doesBucketExist(aliyunOssSettings.getBucketName())){
					ossClient.createBucket(aliyunOssSettings.getBucketName());
				}
				// The SDK writes the object content straight into the local temp file.
				ossClient.getObject(new GetObjectRequest(aliyunOssSettings.getBucketName(), attachment.getFilePath()),file);
			}finally {
				ossClient.shutdown();
			}
		}

		// Reads in 1024-byte blocks until read returns -1, so files of any size end up as one
		// array in memory.
		try (FileInputStream fileInputStream = new FileInputStream(file)) {
			try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
				int len = 0;
				byte[] bytes = new byte[1024];
				while ((len = fileInputStream.read(bytes)) != -1) {
					byteArrayOutputStream.write(bytes, 0, len);
				}
				byteArrayOutputStream.flush();
				return byteArrayOutputStream.toByteArray();
			}
		}
	}

	public UploadShardResult uploadByShard(MultipartFileParam multipartFileParam, Attachment attachment,String propertiesId) throws Exception {
		// Example: identifier "abc" and uniqueIdCard "u1" give the cache key "abc_u1", shared by
		// every chunk of that file.
		multipartFileParam.setUniqueKey(multipartFileParam.getIdentifier() + "_" + multipartFileParam.getUniqueIdCard());
		// Chunks of one file are handled one at a time, so that chunks sent together start one upload
		// and each adds its tag to the cached list.
		synchronized (multipartFileParam.getUniqueKey().intern()) {
			String uploadId = aliyunOssAttachmentService.getUploadIdFromCache(multipartFileParam.getUniqueKey());
			String fileId = aliyunOssAttachmentService.getIdentifierIdFromCache(multipartFileParam.getUniqueKey());
			OSS ossClient=null;
			try {
				// The first chunk creates the attachment id and caches it, so later chunks get the
				// same id and therefore the same object key.
				if (StringUtil.isEmpty(fileId)) {
					fileId = UniqueIdUtil.getSuid();
					aliyunOssAttachmentService.putIdentifierIdCache(multipartFileParam.getUniqueKey(), fileId);
				}

				attachment.setId(fileId);
				AliyunOssObject aliyunOssObject = initOssObject(attachment, propertiesId);
				AliyunOssSettings aliyunOssSettings = aliyunOssObject.getAliyunOssSettings();
				ossClient = new OSSClientBuilder().build(aliyunOssSettings.getEndpoint(), aliyunOssSettings.getAccessKeyId(),
						aliyunOssSettings.getAccessKeySecret());
				if(!ossClient.doesBucketExist(aliyunOssSettings.getBucketName())){
					ossClient.createBucket(aliyunOssSettings.getBucketName());
				}


				// An empty cached upload id means no multipart upload has been started yet for
				// this key.
				if (StringUtil.isEmpty(uploadId)){
					uploadId = initUploadId(multipartFileParam,attachment,aliyunOssObject,ossClient);
				}
				multipartFileParam.setAliyunOssUploadId(uploadId);
				return partUpload(multipartFileParam,attachment,aliyunOssObject,ossClient);
			}catch (Exception e){
				// 清空缓存
				aliyunOssAttachmentService.delUploadIdCache(multipartFileParam.getUniqueKey());
				aliyunOssAttachmentService.delPartTagListCache(multipartFileParam.getUniqueKey());
				aliyunOssAttachmentService.delIdentifierIdCache(multipartFileParam.getUniqueKey());
				throw e;
			}finally {
				// ossClient stays null if the failure happened before it was built.
				if(ossClient != null){
					ossClient.shutdown();
				}
			}
		}
	}

	/**
	 * Starts a multipart upload for a private, standard-class object that downloads under the
	 * attachment's file name. It returns the upload id the service assigns.
	 */
	public String initUploadId(MultipartFileParam multipartFileParam,Attachment attachment,AliyunOssObject aliyunOssObject,OSS ossClient) {
		AliyunOssSettings aliyunOssSettings = aliyunOssObject.getAliyunOssSettings();
		ObjectMetadata metadata = new ObjectMetadata();
		metadata.setHeader("x-oss-storage-class", StorageClass.Standard.toString());
		metadata.setCacheControl("no-cache");
		metadata.setObjectAcl(CannedAccessControlList.Private);
		// 设置内容被下载时的名称
		metadata.setContentDisposition("attachment;filename=" + attachment.getFileName());
		InitiateMultipartUploadRequest request = new InitiateMultipartUploadRequest(
				aliyunOssSettings.getBucketName(), aliyunOssObject.getObjectKey(), metadata);
		InitiateMultipartUploadResult upResult = ossClient.initiateMultipartUpload(request);
		String uploadId = upResult.getUploadId();
		// 缓存uploadId和分片列表
		aliyunOssAttachmentService.putUploadIdCache(multipartFileParam.getUniqueKey(), uploadId);
		// An empty tag list is cached here because partUpload asserts that the cached list is
		// non-null before appending.
		aliyunOssAttachmentService.putPartETagListCache(multipartFileParam.getUniqueKey(),new ArrayList<PartETag>());
		return uploadId;
	}


	/**
	 * 分片上传
	 */

	public UploadShardResult partUpload(MultipartFileParam multipartFileParam,Attachment attachment,AliyunOssObject aliyunOssObject,OSS ossClient) throws Exception {
		// Uploads one chunk as the part numbered by chunkNumber, appends its tag to the cached
		// list and completes the upload when the count reaches totalChunks. SDK exceptions are
		// rethrown as RuntimeException carrying the SDK message.
		AliyunOssSettings aliyunOssSettings = aliyunOssObject.getAliyunOssSettings();
		String uploadId = multipartFileParam.getAliyunOssUploadId();
		StopWatch st = new StopWatch();
		st.start();
		UploadPartRequest uploadPartRequest = new UploadPartRequest();
		uploadPartRequest.setUploadId(uploadId);
		uploadPartRequest.setPartNumber(multipartFileParam.getChunkNumber());
		uploadPartRequest.setPartSize(multipartFileParam.getCurrentChunkSize());
		uploadPartRequest.setBucketName(aliyunOssSettings.getBucketName());
		uploadPartRequest.setKey(aliyunOssObject.getObjectKey());
		UploadPartResult uploadPartResult = null;
		// The whole chunk is read into memory before sending.
		try (ByteArrayInputStream inputStream = new ByteArrayInputStream(multipartFileParam.getFile().getBytes())) {
			uploadPartRequest.setInputStream(inputStream);
			uploadPartResult = ossClient.uploadPart(uploadPartRequest);
		} catch (OSSException e) {
			e.printStackTrace();
			throw new RuntimeException("上传失败:" + e.getMessage());
		} catch (ClientException e) {
			e.printStackTrace();
			throw new RuntimeException("上传失败,客户端错误:" + e.getMessage());
		}
		st.stop();
		logger.info("{}文件第 {} 片上传成功,上传结果:{},耗时:{}", uploadId, uploadPartRequest.getPartNumber(),
				JSONUtil.toJsonStr(uploadPartResult), st.getTotalTimeMillis());
		// The list is read again after the upload, so tags added by earlier chunks under the same
		// lock are kept.
		List<PartETag> partETagList = aliyunOssAttachmentService.getPartTagListFromCache(multipartFileParam.getUniqueKey());
		Assert.notNull(partETagList, "获取缓存分片历史失败！");
		partETagList.add(uploadPartResult.getPartETag());
		// The list is written back so the cache holds the new tag whatever instance the read
		// returned. Each call adds one tag, so the count is of calls, not of distinct part
		// numbers.
		aliyunOssAttachmentService.putPartETagListCache(multipartFileParam.getUniqueKey(),partETagList);

		// The upload is merged once every chunk has its tag, whichever chunk comes last.
		if (partETagList.size() == multipartFileParam.getTotalChunks()) {
			// Example: with totalChunks 3 and chunks arriving 2, 1, 3, the first two calls return
			// false; the third brings the list to 3, merges and returns true.
			mergeMultipart(partETagList, uploadId, aliyunOssObject,ossClient);
			// 清空缓存
			aliyunOssAttachmentService.delUploadIdCache(multipartFileParam.getUniqueKey());
			aliyunOssAttachmentService.delPartTagListCache(multipartFileParam.getUniqueKey());
			aliyunOssAttachmentService.delIdentifierIdCache(multipartFileParam.getUniqueKey());
			// Caches are cleared only after a successful merge, so a failed merge leaves cleanup
			// to the catch in uploadByShard.
			return new UploadShardResult(true);
		} else {
			return new UploadShardResult(false);
		}

	}

	/**
	 * 合并分片
	 *
	 * @param partTagList 分片集合
	 * @param uploadId    分片上传ID
	 */

	private CompleteMultipartUploadResult mergeMultipart(List<PartETag> partTagList, String uploadId, AliyunOssObject aliyunOssObject,OSS ossClient) throws Exception {
		// Asks OSS to assemble the uploaded parts, in list order, into the final object and logs
		// the elapsed time. Failures surface as RuntimeException.
		AliyunOssSettings aliyunOssSettings = aliyunOssObject.getAliyunOssSettings();
		try {
			StopWatch st = new StopWatch();
			st.start();
			CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(
					aliyunOssSettings.getBucketName(), aliyunOssObject.getObjectKey(), uploadId, partTagList);
			logger.info("{}文件上传完成,开始合并,partList:{}", uploadId, JSONUtil.toJsonStr(partTagList));
			CompleteMultipartUploadResult completeMultipartUploadResult = ossClient.completeMultipartUpload(completeMultipartUploadRequest);
			st.stop();
			logger.info("{}文件上传完成,上传结果:{},耗时:{}", uploadId, JSONUtil.toJsonStr(completeMultipartUploadResult),
					st.getTotalTimeMillis());
			return completeMultipartUploadResult;
		} catch (OSSException e) {
			logger.error("合并失败", e);
			throw new RuntimeException("合并失败:" + e.getMessage());
		} catch (ClientException e) {
			logger.error("合并失败,客户端异常", e);
			throw new RuntimeException("合并失败,客户端异常:" + e.getMessage());
		}
	}

	/**
	 * The body always returns null. A value comes only from a cache hit, and a miss yields null,
	 * which callers read as "not started". Entries in both cache levels expire after one day.
	 */
	@Cacheable(value = "eip:upload:aliyun:id", key = "#key", firstCache = @FirstCache(expireTime = 1, timeUnit = TimeUnit.DAYS), secondaryCache = @SecondaryCache(expireTime = 1, timeUnit = TimeUnit.DAYS))
	public String getUploadIdFromCache(String key) {
		return null;
	}

	/**
	 * Returning the argument is what the put annotation stores under the key.
	 */
	@CachePut(value = "eip:upload:aliyun:id", key = "#key", firstCache = @FirstCache(expireTime = 1, timeUnit = TimeUnit.DAYS), secondaryCache = @SecondaryCache(expireTime = 1, timeUnit = TimeUnit.DAYS))
	public String putUploadIdCache(String key, String uploadId) {
		return uploadId;
	}

	/**
	 * The empty body is intentional; the annotation performs the eviction.
	 */
	@CacheEvict(value = "eip:upload:aliyun:id", key = "#key")
	public void delUploadIdCache(String key) {
	}

	/**
	 * Same null-on-miss pattern as the upload-id cache, holding the part tags collected so far.
	 */
	@Cacheable(value = "eip:upload:aliyun:partList", key = "#key", firstCache = @FirstCache(expireTime = 1, timeUnit = TimeUnit.DAYS), secondaryCache = @SecondaryCache(expireTime = 1, timeUnit = TimeUnit.DAYS))
	public List<PartETag> getPartTagListFromCache(String key) {
		return null;
	}

	@CachePut(value = "eip:upload:aliyun:partList", key = "#key", firstCache = @FirstCache(expireTime = 1, timeUnit = TimeUnit.DAYS), secondaryCache = @SecondaryCache(expireTime = 1, timeUnit = TimeUnit.DAYS))
	public List<PartETag> putPartETagListCache(String key, List<PartETag> partETagList) {
		return partETagList;
	}

	@CacheEvict(value = "eip:upload:aliyun:partList", key = "#key")
	public void delPartTagListCache(String key) {
	}

	/**
	 * Same null-on-miss pattern, holding the attachment id shared by all chunks of one file.
	 */
	@Cacheable(value = "eip:upload:aliyun:fileId", key = "#key", firstCache = @FirstCache(expireTime = 1, timeUnit = TimeUnit.DAYS), secondaryCache = @SecondaryCache(expireTime = 1, timeUnit = TimeUnit.DAYS))
	public String getIdentifierIdFromCache(String key) {
		return null;
	}

	@CachePut(value = "eip:upload:aliyun:fileId", key = "#key", firstCache = @FirstCache(expireTime = 1, timeUnit = TimeUnit.DAYS), secondaryCache = @SecondaryCache(expireTime = 1, timeUnit = TimeUnit.DAYS))
	public String putIdentifierIdCache(String key, String id) {
		return id;
	}

	@CacheEvict(value = "eip:upload:aliyun:fileId", key = "#key")
	public void delIdentifierIdCache(String key) {
	}

	/**
	 * 生成上传表单参数
	 */
	public  Map<String, Object> generatePolicy(Attachment attachment,String propertiesId) throws Exception{
		// Builds the fields a browser needs to POST a file directly to the bucket: access key id,
		// Base64 policy, signature, key prefix, host and expiry.
		AliyunOssObject aliyunOssObject = initOssObject(attachment, propertiesId);
		AliyunOssSettings aliyunOssSettings = aliyunOssObject.getAliyunOssSettings();
		OSS ossClient = new OSSClientBuilder().build(aliyunOssSettings.getEndpoint(), aliyunOssSettings.getAccessKeyId(),
				aliyunOssSettings.getAccessKeySecret());
		String host = "https://" + aliyunOssSettings.getBucketName() + "." + aliyunOssSettings.getEndpoint();
		String dir = attachment.getProp1();
		Map<String, Object> respMap = null;
		try{
			if(!ossClient.doesBucketExist(aliyunOssSettings.getBucketName())){
				ossClient.createBucket(aliyunOssSettings.getBucketName());
			}
			long expireTime = 86400L;

			// expireTime is in seconds and is turned into milliseconds. Example: a clock of
			// 1,000,000 ms gives an end time of 87,400,000 ms and an "expire" field of "87400".
			long expireEndTime = System.currentTimeMillis() + expireTime * 1000;
			Date expiration = new Date(expireEndTime);
			PolicyConditions policyConds = new PolicyConditions();
			// The policy limits the upload size to between 1 and 1048576000 bytes and requires the
			// object key to start with dir, which is taken from prop1.
			policyConds.addConditionItem(PolicyConditions.COND_CONTENT_LENGTH_RANGE, 1, 1048576000);
			policyConds.addConditionItem(MatchMode.StartWith, PolicyConditions.COND_KEY, dir);

			String postPolicy = ossClient.generatePostPolicy(expiration, policyConds);
			byte[] binaryData = postPolicy.getBytes("utf-8");
			// The policy JSON is encoded as Base64 from its UTF-8 bytes, but the signature is
			// calculated over the raw policy string.
			String encodedPolicy = BinaryUtil.toBase64String(binaryData);
			String postSignature = ossClient.calculatePostSignature(postPolicy);

			respMap = new LinkedHashMap<String, Object>();
			respMap.put("accessid", aliyunOssSettings.getAccessKeyId());
			respMap.put("policy", encodedPolicy);
			respMap.put("signature", postSignature);
			respMap.put("dir", dir);
			respMap.put("host", host);
			// The expiry is sent in whole epoch seconds.
			respMap.put("expire", String.valueOf(expireEndTime / 1000));
		}catch (Exception e){
			throw e;
		}finally {
			ossClient.shutdown();
		}
		return respMap;
	}

	/**
	 * 获取 url 签名
	 * @param attachment 附件实体类
	 * @return 签名后的url
	 * @throws Exception
	 */
	public String getUrl(Attachment attachment,String propertiesId) throws Exception{
		// The policy is generated with an empty properties id, so initOssObject skips the
		// upload-properties lookup.
		Map<String, Object> map = generatePolicy(attachment,"");

		String host = BeanUtils.isEmpty(map.get("host"))?"" : map.get("host").toString(); //host 的格式为 https://bucketname.endpoint
		String dir = BeanUtils.isEmpty(map.get("dir"))?"" : map.get("dir").toString();
		String accessid = BeanUtils.isEmpty(map.get("accessid"))?"" : map.get("accessid").toString();
		String signature = BeanUtils.isEmpty(map.get("signature"))?"" : map.get("signature").toString();
		String Expires = BeanUtils.isEmpty(map.get("expire"))?"" : map.get("expire").toString();

		String s = "OSSAccessKeyId="+URLEncoder.encode(accessid,"utf-8")+"&Signature="+ URLEncoder.encode(signature,"utf-8")+"&Expires="+Expires;
		return host+"/"+dir+"?"+ s;
	}

	@Override
	public InputStream getFileInputStream(Attachment attachment) throws FileNotFoundException {
		// Unlike getFileBytes, this uses the attachment's filePath as the object key unchanged,
		// with no initOssObject step.
		String localFilePath = getLocalTempFilePath(attachment);
		FileUtil.createFolderFile(localFilePath);
		File file =  new File(localFilePath);
		if(!file.exists()) {
			AliyunOssSettings aliyunOssSettings = AppUtil.getBean(AliyunOssSettings.class);
			OSS ossClient = new OSSClientBuilder().build(aliyunOssSettings.getEndpoint(), aliyunOssSettings.getAccessKeyId(),
					aliyunOssSettings.getAccessKeySecret());
			try{
				if(!ossClient.doesBucketExist(aliyunOssSettings.getBucketName())){
					ossClient.createBucket(aliyunOssSettings.getBucketName());
				}
				ossClient.getObject(new GetObjectRequest(aliyunOssSettings.getBucketName(), attachment.getFilePath()),file);
			}finally {
				ossClient.shutdown();
			}
		}
		// The stream is left open for the caller to close, and the temp file stays in place for
		// later reads.
		return new FileInputStream(file);
	}

	/**
	 * An empty account falls back to the "_unknow" folder; the file name is appended directly to
	 * the folder path.
	 */
	public String getFilePath(String account, String fileName) {
		if(StringUtil.isEmpty(account)){
			account = "_unknow";
		}
		return AppFileUtil.getAliOssFolderPath(account) + fileName;
	}

	/**
	 * The bytes AliOssUtil.compressOssImage writes into the buffer are uploaded as
	 * "<id>.thumbnail.jpg" under AppFileUtil's upload path. The method returns the URL
	 * AliOssUtil.getForeverUrl gives for the stored path.
	 */
	public String getCompressImage(Attachment attachment,int width,int quality) throws Exception {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		AliOssUtil.compressOssImage(attachment.getFilePath(), outputStream, width, quality);
		String thumbnailName = attachment.getId() + ".thumbnail.jpg";
		FileInfo thumbnailFile = new FileInfo();
		try (InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());) {
			String filePath = AppFileUtil.getUploadPath(thumbnailName);
			thumbnailFile.setFilePath(filePath);
			thumbnailFile.setEntryptName(true);
			// A null properties id makes initOssObject skip the properties lookup for the
			// thumbnail.
			upload(thumbnailFile, inputStream, null);
			return AliOssUtil.getForeverUrl(thumbnailFile.getFilePath());
		}
	}

	/**
	 * Computes the object key, with backslashes turned into slashes. Example: filePath
	 * "/docs/c/a.pdf", id "77", fileName "a", extension "pdf" gives "docs/c/77.pdf" when the name
	 * is encrypted and "docs/c/77_a.pdf" otherwise. propertiesId is not read.
	 */
	public String getFileRealPath(Attachment attachment, String propertiesId) {
		String fileParentPath = "";
		String filePath = attachment.getFilePath();
		if (StringUtil.isNotEmpty(filePath)) {
			// A non-empty filePath must contain a parent folder, since getParent() is
			// dereferenced. The leading slash is stripped so keys do not start with "/".
			fileParentPath = Paths.get(filePath).getParent().toString();
			fileParentPath = fileParentPath.replaceAll("\\\\", "/");
			if (fileParentPath.startsWith("/")) {
				fileParentPath = fileParentPath.substring(1);
			}
		}
		// usePath takes priority, and the given path is then used as the key apart from separator
		// conversion.
		if (attachment.getUsePath() != null && attachment.getUsePath()) {// 如果指定使用filepath属性，则filepath是什么就存到什么地方
			return attachment.getFilePath().replaceAll("\\\\", "/");
		}else if (StringUtil.isEmpty(attachment.getId())) {
			return filePath.replaceAll("\\\\", "/");
		} else if (attachment.getEntryptName()) {
			filePath = fileParentPath + "/" + attachment.getId() + "." + attachment.getExtensionName();
		} else {
			filePath = fileParentPath + "/" + attachment.getId() + "_" + attachment.getFileName() + "."
					+ attachment.getExtensionName();
		}

		return filePath;
	}

	/**
	 * 上传完成后删除临时文件
	 */
	public void removeTemp(Attachment attachment){
		// The temp file is located from the attachment's current filePath. After initOssObject
		// that is the computed key, so this is the same file getFileBytes fills for that path.
		String localFilePath = getLocalTempFilePath(attachment);
		FileUtil.createFolderFile(localFilePath);
		File file =  new File(localFilePath);
		if(file.exists()){
			file.delete();
		}
	}
}
