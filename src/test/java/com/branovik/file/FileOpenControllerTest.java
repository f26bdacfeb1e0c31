/*
 * Exercises the upload and download HTTP endpoints end to end. Each round trip uploads bytes,
 * downloads them back by the returned id and then reads the stored row, so a test can see which
 * store the flow key selected. Flow rows are inserted through the base class first. A hand-written
 * row checks that the folder store type is read from the local attachment path.
 */
package com.branovik.file;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class FileOpenControllerTest extends FileServiceTestBase {

    /**
     * Asserts the success flag, the echoed name, a byte-for-byte body and the attachment header.
     * It then returns the new row's store type, PROP6_ and object path; PROP6_ is expected to hold
     * the id of the flow settings row that was used.
     */
    private Map<String, Object> roundTrip(String fileName, byte[] content, String flowKey) {
        Map<String, Object> result = upload(fileName, content, flowKey);
        assertThat(result).containsEntry("success", true).containsEntry("fileName", fileName);
        ResponseEntity<byte[]> answer = download(result.get("fileId"));
        assertThat(answer.getStatusCode()).isEqualTo(HttpStatus.OK);
        assertThat(answer.getBody()).isEqualTo(content);
        assertThat(answer.getHeaders().getFirst("Content-Disposition")).isEqualTo("attachment;filename=" + fileName);
        return jdbcTemplate.queryForMap("SELECT STORE_TYPE_, PROP6_, FILE_PATH_ FROM portal_sys_file WHERE ID_ = ?", result.get("fileId"));
    }

    @Test
    void filesGoToTheDefaultStoreAndComeBack() {
        assertThat(roundTrip("a.txt", "first".getBytes(StandardCharsets.UTF_8), null)).containsEntry("STORE_TYPE_", "database");
        // An unknown flow key must fall back to the default store and leave PROP6_ null, just as a
        // missing key does.
        assertThat(roundTrip("b.bin", new byte[] {0, 1, 2, (byte) 255}, "noSuchFlow")).containsEntry("STORE_TYPE_", "database")
                .containsEntry("PROP6_", null);
    }

    @Test
    void aFlowsFilesGoToItsStore() throws Exception {
        flow("test-db-flow", "dbFlow", "database", null);
        flow("test-oss-flow", "ossFlow", "aliyunOss", "flow-oss");
        flow("test-aws-flow", "awsFlow", "aws", null);
        assertThat(roundTrip("c.txt", "in the row".getBytes(), "dbFlow")).containsEntry("STORE_TYPE_", "database")
                .containsEntry("PROP6_", "test-db-flow");

        Map<String, Object> oss = roundTrip("d.txt", "in the bucket".getBytes(), "ossFlow");
        assertThat(oss).containsEntry("STORE_TYPE_", "aliyunOss").containsEntry("PROP6_", "test-oss-flow");
        // The OSS server keeps bucket flow-oss as a folder under OSS_FOLDER, so the key in
        // FILE_PATH_ locates the stored file directly.
        assertThat(OSS_FOLDER.resolve("flow-oss").resolve((String) oss.get("FILE_PATH_"))).hasContent("in the bucket");

        Map<String, Object> aws = roundTrip("e.txt", "in s3".getBytes(), "awsFlow");
        assertThat(aws).containsEntry("STORE_TYPE_", "aws");
        // awsFlow names no bucket, so the object is expected in the S3Proxy folder of bucket
        // files.
        assertThat(Files.readString(S3_FOLDER.resolve("files").resolve((String) aws.get("FILE_PATH_")))).isEqualTo("in s3");
    }

    @Test
    void aFolderRowIsReadFromTheAttachmentFolder() throws Exception {
        // target/attach-test is the file.attachPath set in the base class, so the row's FILE_PATH_
        // legacy/old.txt resolves to this file.
        Path file = Paths.get("target/attach-test/legacy/old.txt");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "kept on disk");
        // Deleting first keeps the insert from failing on a duplicate id when a row from an
        // earlier run is still there.
        jdbcTemplate.update("DELETE FROM portal_sys_file WHERE ID_ = 'test-folder'");
        jdbcTemplate.update("INSERT INTO portal_sys_file (ID_, FILE_NAME_, EXTENSION_NAME_, FILE_PATH_, STORE_TYPE_, BYTE_COUNT_,"
                + " CONTENT_TYPE_) VALUES ('test-folder', 'old', 'txt', 'legacy/old.txt', 'folder', 12, 'text/plain')");
        ResponseEntity<byte[]> answer = download("test-folder");
        assertThat(answer.getBody()).asString().isEqualTo("kept on disk");
        // The download name is rebuilt from FILE_NAME_ and EXTENSION_NAME_, not taken from the
        // path.
        assertThat(answer.getHeaders().getFirst("Content-Disposition")).isEqualTo("attachment;filename=old.txt");
    }

    @Test
    void downloadNeedsAKnownFileId() {
        // A missing fileId parameter gives 400, while an id with no row gives 404.
        assertThat(rest.getForEntity("/api/system/file/v1/downloadFile", String.class).getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(download("unknown-id").getStatusCode()).isEqualTo(HttpStatus.NOT_FOUND);
    }
}
