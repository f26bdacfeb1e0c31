/*
 * Drives the Aliyun OSS attachment service against the local OSS server, and checks results by
 * reading the object files it writes under OSS_FOLDER/files. The tests cover key naming and a
 * local cached copy. They also cover chunked uploads sent one by one and all at once, POST
 * policies and signed URLs, image resizing and the signed URL cache in AliOssUtil.
 */
package com.branovik.file.attachmentService;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.branovik.base.attachment.MultipartFileParam;
import com.branovik.file.FileServiceTestBase;
import com.branovik.file.model.FileInfo;
import com.branovik.file.util.AliOssUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Resource;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

class AliyunOssAttachmentServiceImplTest extends FileServiceTestBase {

    @Resource
    AliyunOssAttachmentServiceImpl aliyunOssAttachmentService;

    @Resource
    AliOssUtil aliOssUtil;

    /**
     * Each FileInfo gets a fresh id and a docs/ path, so the object key that the service builds
     * depends on the id.
     */
    private static FileInfo file(String fileName, String extensionName) {
        FileInfo file = new FileInfo();
        file.setId("oss-" + System.nanoTime());
        file.setFileName(fileName);
        file.setExtensionName(extensionName);
        file.setFilePath("docs/" + fileName + "." + extensionName);
        return file;
    }

    private static InputStream stream(String content) {
        return new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8));
    }

    private static Path object(String key) {
        return OSS_FOLDER.resolve("files").resolve(key);
    }

    /**
     * Chunk numbers are 1-based while index is 0-based. All chunks in a test share one identifier
     * and the uniqueIdCard u1.
     */
    private static MultipartFileParam chunk(String identifier, String[] chunks, int index) {
        MultipartFileParam param = new MultipartFileParam();
        param.setIdentifier(identifier);
        param.setUniqueIdCard("u1");
        param.setChunkNumber(index + 1);
        param.setTotalChunks(chunks.length);
        param.setCurrentChunkSize(chunks[index].length());
        param.setFile(new MockMultipartFile("file", chunks[index].getBytes()));
        return param;
    }

    @Test
    void uploadsChecksDownloadsAndRemoves() throws Exception {
        FileInfo file = file("report", "txt");
        aliyunOssAttachmentService.upload(file, stream("body"), null);
        // The folder of the given path is kept, but the name becomes id_name.ext, e.g.
        // docs/oss-123_report.txt.
        assertThat(file.getFilePath()).isEqualTo("docs/" + file.getId() + "_report.txt");
        assertThat(object(file.getFilePath())).hasContent("body");
        // chekckFile is expected to report that the object is present, and false once it has been
        // removed.
        assertThat(aliyunOssAttachmentService.chekckFile(file, null)).isTrue();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        aliyunOssAttachmentService.download(file, out, null);
        assertThat(out.toString()).isEqualTo("body");

        aliyunOssAttachmentService.remove(file, null);
        assertThat(aliyunOssAttachmentService.chekckFile(file, null)).isFalse();
    }

    @Test
    void readsThroughALocalCopyThatAnUploadRefreshes() throws Exception {
        FileInfo file = file("cached", "txt");
        // With the name encrypted, the key becomes just id.ext, dropping the file name.
        file.setEntryptName(true);
        aliyunOssAttachmentService.upload(file, stream("one"), null);
        assertThat(file.getFilePath()).isEqualTo("docs/" + file.getId() + ".txt");
        assertThat(aliyunOssAttachmentService.getFileBytes(file)).isEqualTo("one".getBytes());

        // Changing the object underneath the service does not change what getFileBytes or
        // getFileInputStream return, so reads come from a local copy that the next upload
        // replaces.
        Files.write(object(file.getFilePath()), "changed in the bucket".getBytes());
        assertThat(aliyunOssAttachmentService.getFileBytes(file)).isEqualTo("one".getBytes());
        try (InputStream in = aliyunOssAttachmentService.getFileInputStream(file)) {
            assertThat(in.readAllBytes()).isEqualTo("one".getBytes());
        }

        aliyunOssAttachmentService.upload(file, stream("two"), null);
        assertThat(aliyunOssAttachmentService.getFileBytes(file)).isEqualTo("two".getBytes());
    }

    @Test
    void uploadByShardJoinsTheChunksOfOneUpload() throws Exception {
        String identifier = "shard-" + System.nanoTime();
        String[] chunks = {"first-", "second-", "third"};
        FileInfo file = null;
        for (int i = 0; i < chunks.length; i++) {
            // A new FileInfo is made per chunk, as separate requests would have. Only the last
            // chunk's call reports finished and sets the path of the joined object.
            file = file("big", "bin");
            assertThat(aliyunOssAttachmentService.uploadByShard(chunk(identifier, chunks, i), file, null).isFinished()).isEqualTo(i == 2);
        }
        assertThat(object(file.getFilePath())).hasContent("first-second-third");
    }

    @Test
    void uploadByShardJoinsChunksSentTogether() throws Exception {
        String identifier = "together-" + System.nanoTime();
        String[] chunks = {"one-", "two-", "three-", "four-", "five"};
        // Every sender waits on the latch so the five chunks reach uploadByShard together. Exactly
        // one call must report finished, and its path must hold the chunks in order whatever order
        // they arrived in.
        ExecutorService senders = Executors.newFixedThreadPool(chunks.length);
        CountDownLatch start = new CountDownLatch(1);
        List<Future<FileInfo>> sent = new ArrayList<>();
        for (int i = 0; i < chunks.length; i++) {
            int index = i;
            sent.add(senders.submit(() -> {
                FileInfo file = file("together", "bin");
                start.await();
                return aliyunOssAttachmentService.uploadByShard(chunk(identifier, chunks, index), file, null).isFinished() ? file : null;
            }));
        }
        start.countDown();
        List<FileInfo> finished = new ArrayList<>();
        for (Future<FileInfo> future : sent) {
            if (future.get() != null) {
                finished.add(future.get());
            }
        }
        senders.shutdown();
        assertThat(finished).hasSize(1);
        assertThat(object(finished.get(0).getFilePath())).hasContent("one-two-three-four-five");
    }

    @Test
    void generatesAPostPolicyAndAUrlWithItsExpiry() throws Exception {
        FileInfo file = file("form", "txt");
        // prop1 is expected to become the dir prefix of both the policy and the URL.
        file.setProp1("forms/");
        Map<String, Object> policy = aliyunOssAttachmentService.generatePolicy(file, null);
        assertThat(policy).containsEntry("accessid", "local-key").containsEntry("dir", "forms/")
                .containsEntry("host", "https://files.oss.local:" + OSS_PORT);
        // The decoded policy must contain a size range condition and a key prefix condition on
        // forms.
        assertThat(new String(Base64.getDecoder().decode((String) policy.get("policy"))))
                .contains("content-length-range").contains("[\"starts-with\",\"$key\",\"forms");
        // expire is in epoch seconds and must be about a day ahead; 86000 seconds is just under 24
        // hours (86400).
        assertThat(Long.parseLong((String) policy.get("expire"))).isGreaterThan(System.currentTimeMillis() / 1000 + 86000);

        String url = aliyunOssAttachmentService.getUrl(file, null);
        // The host puts bucket files before the endpoint. A 20-byte signature in Base64 is 28
        // characters ending in one =, which the pattern below checks.
        assertThat(url).startsWith("https://files.oss.local:" + OSS_PORT + "/forms/?OSSAccessKeyId=local-key&Signature=");
        Map<String, String> query = new HashMap<>();
        for (String pair : new URL(url).getQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue[1], "utf-8"));
        }
        assertThat(query).containsOnlyKeys("OSSAccessKeyId", "Signature", "Expires");
        assertThat(query.get("Signature")).matches("[A-Za-z0-9+/]{27}=");
        // Ten digits means an epoch-seconds expiry.
        assertThat(query.get("Expires")).matches("\\d{10}");
    }

    @Test
    void compressesAnImageTo28PixelsWideAsJpeg() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 56x40 black PNG; scaling its width to 28 should keep the ratio and give a height of
        // 20.
        ImageIO.write(new BufferedImage(56, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        FileInfo file = file("photo", "png");
        aliyunOssAttachmentService.upload(file, new ByteArrayInputStream(png.toByteArray()), null);

        String url = aliyunOssAttachmentService.getCompressImage(file, 28, 90);
        // The thumbnail is expected under upload/, the AppFileUtil.getUploadPath folder, as
        // id.thumbnail.jpg. The bytes fetched from the URL must equal that object and begin with
        // the JPEG marker FF D8.
        String thumbnailKey = "upload/" + file.getId() + ".thumbnail.jpg";
        assertThat(url).startsWith("http://files.oss.local:" + OSS_PORT + "/" + thumbnailKey + "?");
        byte[] thumbnail = new URL(url).openStream().readAllBytes();
        assertThat(thumbnail).isEqualTo(Files.readAllBytes(object(thumbnailKey))).startsWith(0xFF, 0xD8);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(thumbnail));
        assertThat(image.getWidth()).isEqualTo(28);
        assertThat(image.getHeight()).isEqualTo(20);
    }

    @Test
    void buildsObjectKeysAndLocalPathsByItsRules() {
        FileInfo file = new FileInfo();
        // Without an id the given path comes back untouched. With id 42 the leading slash goes and
        // the name becomes 42_report.pdf, and an encrypted name gives 42.pdf. usePath returns the
        // given path again, slash included, and an empty folder becomes _unknow.
        file.setFilePath("/docs/a.pdf");
        file.setFileName("report");
        file.setExtensionName("pdf");
        assertThat(aliyunOssAttachmentService.getFileRealPath(file, null)).isEqualTo("/docs/a.pdf");
        file.setId("42");
        assertThat(aliyunOssAttachmentService.getFileRealPath(file, null)).isEqualTo("docs/42_report.pdf");
        file.setEntryptName(true);
        assertThat(aliyunOssAttachmentService.getFileRealPath(file, null)).isEqualTo("docs/42.pdf");
        file.setUsePath(true);
        assertThat(aliyunOssAttachmentService.getFileRealPath(file, null)).isEqualTo("/docs/a.pdf");
        assertThat(aliyunOssAttachmentService.getFilePath("", "a.txt")).isEqualTo("_unknow/a.txt");

        file.setFilePath("a/../../etc/x");
        // A path whose .. segments climb out of the temp folder must be refused.
        assertThatThrownBy(() -> aliyunOssAttachmentService.getLocalTempFilePath(file)).isInstanceOf(IllegalArgumentException.class);
    }

    @Test
    void holdsASignedUrlPerObjectUntilItIsDropped() throws Exception {
        FileInfo file = file("signed", "txt");
        aliyunOssAttachmentService.upload(file, stream("signed body"), null);
        // The signed URL is cached per object key. Asking again with another download name returns
        // the cached URL, and only after removeSignedUrlCache is a new one made, carrying b.txt.
        String signed = AliOssUtil.getFileSignedUrl(file.getFilePath(), "a.txt");
        assertThat(new URL(signed).openStream().readAllBytes()).isEqualTo("signed body".getBytes());
        assertThat(AliOssUtil.getFileSignedUrl(file.getFilePath(), "b.txt")).isEqualTo(signed);

        aliOssUtil.removeSignedUrlCache(file.getFilePath());
        assertThat(AliOssUtil.getFileSignedUrl(file.getFilePath(), "b.txt")).isNotEqualTo(signed).contains("b.txt");
    }
}
