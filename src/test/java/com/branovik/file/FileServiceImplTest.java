/*
 * Tests the file service bean directly, and the AWS attachment service below it, against the
 * S3Proxy that the base class starts. FileInfo ids are made unique with System.nanoTime, so reruns
 * against the same database and folders do not collide.
 */
package com.branovik.file;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.branovik.file.attachmentService.AwsAttachmentServiceImpl;
import com.branovik.file.model.FileInfo;
import com.branovik.file.model.UploadResult;
import com.branovik.file.model.WangEditorUploadResult;
import com.branovik.file.service.FileService;
import com.branovik.file.service.impl.EmptyFileService;
import com.branovik.file.service.impl.FileServiceImpl;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

class FileServiceImplTest extends FileServiceTestBase {

    @Resource
    FileService fileService;

    @Resource
    List<FileService> fileServices;

    @Resource
    AwsAttachmentServiceImpl awsAttachmentService;

    private static FileInfo fileInfo(String fileName, String extensionName, String storeType) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setId("service-" + System.nanoTime());
        fileInfo.setFileName(fileName);
        fileInfo.setExtensionName(extensionName);
        fileInfo.setStoreType(storeType);
        return fileInfo;
    }

    @Test
    void uploadsDescribesAndDownloadsAFile() throws Exception {
        // The injected FileService must be FileServiceImpl even though an EmptyFileService bean
        // also implements the interface.
        assertThat(fileService).isInstanceOf(FileServiceImpl.class);
        assertThat(fileServices).hasAtLeastOneElementOfType(EmptyFileService.class);
        FileInfo report = fileInfo("report", "docx", "aws");
        fileService.uploadFile(report, new ByteArrayInputStream("report body".getBytes()));

        FileInfo info = fileService.getFileInfo(report.getId());
        assertThat(info.getFullFileName()).isEqualTo("report.docx");
        assertThat(info.getStoreType()).isEqualTo("aws");
        // The stored path is expected to be the id as folder plus name.extension, the layout
        // AppFileUtil.getFilePath produces.
        assertThat(fileService.getFilePath(report.getId())).isEqualTo(report.getId() + "/report.docx");
        assertThat(fileService.get(report.getId()).getFileName()).isEqualTo("report");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fileService.downloadFile(report.getId(), out);
        assertThat(out.toString()).isEqualTo("report body");
        // An unknown id must give null, not an exception.
        assertThat(fileService.getFileInfo("unknown-id")).isNull();
    }

    @Test
    void anAwsDownloadThatFailsReleasesItsConnection() throws Exception {
        FileInfo big = fileInfo("big", "bin", "aws");
        big.setFilePath(big.getId() + "/big.bin");
        byte[] content = new byte[64 * 1024];
        Arrays.fill(content, (byte) 'x');
        big.setByteCount((long) content.length);
        awsAttachmentService.upload(big, new ByteArrayInputStream(content), null);
        // Fails on the first byte written, as a client that has disconnected would.
        OutputStream goneClient = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("the client went away");
            }
        };
        // This runs sixty failed downloads and then one good one. If each failure kept its HTTP
        // connection, the connections would run out before the final download.
        for (int i = 0; i < 60; i++) {
            assertThatThrownBy(() -> awsAttachmentService.download(big, goneClient, null)).hasMessageContaining("went away");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        awsAttachmentService.download(big, out, null);
        assertThat(out.toByteArray()).isEqualTo(content);
    }

    @Test
    void aThumbnailKeepsThePathItIsGiven() throws Exception {
        FileInfo thumbnail = fileInfo("photo", "jpg", "aliyunOss");
        // The path set before thumbnailUpload must be kept as the object key, not replaced by the
        // id/name layout.
        thumbnail.setFilePath("thumbnails/" + thumbnail.getId() + ".jpg");
        fileService.thumbnailUpload(thumbnail, new ByteArrayInputStream("small".getBytes()));

        assertThat(fileService.getFilePath(thumbnail.getId())).isEqualTo(thumbnail.getFilePath());
        // The bytes are expected in the OSS server's folder for bucket files.
        assertThat(OSS_FOLDER.resolve("files").resolve(thumbnail.getFilePath())).hasContent("small");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        fileService.downloadFile(thumbnail.getId(), out);
        assertThat(out.toString()).isEqualTo("small");
    }

    @Test
    void anEditorResultCarriesTheUploadResult() throws Exception {
        // A false first argument is expected to serialise as errno 1, with the second argument as
        // url, the third as alt and href empty.
        String json = new ObjectMapper().writeValueAsString(new WangEditorUploadResult(new UploadResult(false, "7", "a.png")));
        assertThat(json).isEqualTo("{\"errno\":1,\"data\":[{\"url\":\"7\",\"alt\":\"a.png\",\"href\":\"\"}]}");
    }
}
