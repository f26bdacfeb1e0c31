/*
 * Shared Spring Boot setup for the file tests. A static block starts the OSS server and S3Proxy as
 * child processes before any test context is built, and the context is pointed at them through the
 * endpoint properties. Subclasses then use the helpers to insert flow settings rows, and to upload
 * and download through the HTTP endpoints on the random port.
 */
package com.branovik.file;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.FileSystemUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * The whole program on MariaDB, with the OSS stand-in (stubs/oss) and S3Proxy started once for all
 * tests on ports of their own, the local attachment folder under target/, and flows for each store: dbFlow, ossFlow (bucket flow-oss) and awsFlow.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "aliyun.oss.endpoint=oss.local:" + FileServiceTestBase.OSS_PORT,
        "aws.hostName=http://localhost:" + FileServiceTestBase.S3_PORT, "file.attachPath=target/attach-test"})
public abstract class FileServiceTestBase {
    // The ports are compile-time constants because the @SpringBootTest properties are built from
    // them and must match the ports the processes listen on.
    protected static final int OSS_PORT = 19100;
    protected static final int S3_PORT = 19101;
    protected static final Path OSS_FOLDER = Paths.get("target/oss-test");
    protected static final Path S3_FOLDER = Paths.get("target/s3proxy-test");

    static {
        try {
            // Both folders are wiped on each run so that objects from earlier runs cannot satisfy
            // an assertion. The files folder is created ahead because S3Proxy's filesystem store
            // treats each folder under its base directory as a bucket.
            FileSystemUtils.deleteRecursively(OSS_FOLDER);
            FileSystemUtils.deleteRecursively(S3_FOLDER);
            Files.createDirectories(S3_FOLDER.resolve("files"));
            // The child processes use the same Java installation as the tests, and the OSS server
            // runs as a single-file source program.
            String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
            start(OSS_PORT, java, "stubs/oss/OssStandIn.java", OSS_FOLDER.toString(), String.valueOf(OSS_PORT));
            // stubs/s3proxy.conf, its endpoint and folder overridden by system properties
            start(S3_PORT, java, "-Ds3proxy.endpoint=http://localhost:" + S3_PORT,
                    "-Djclouds.filesystem.basedir=" + S3_FOLDER.toAbsolutePath(), "-jar", "target/s3proxy.jar",
                    "--properties", "stubs/s3proxy.conf");
        } catch (Exception e) {
            throw new IllegalStateException("stand-ins did not start", e);
        }
    }

    // Starts the process with its output going to a per-port log under target, and kills it at JVM
    // exit. It polls the port every 200 ms for up to 300 tries (about a minute), stops early if
    // the process dies, and throws if the port never opens.
    private static void start(int port, String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(new File("target/stand-in-" + port + ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300; i++) {
            // A successful connect only shows the port is open, and the socket is closed at once.
            try (Socket socket = new Socket("localhost", port)) {
                return;
            } catch (IOException notYet) {
                if (!process.isAlive()) {
                    break;
                }
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException(String.join(" ", command) + " is not listening on " + port);
    }

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    // Replaces any row with the same id or flow key so the tests can rerun. ENCRYPT_NAME_ is 0,
    // and the endpoint always points at the local OSS server with fixed key values.
    protected void flow(String id, String flowKey, String uploadType, String bucket) {
        jdbcTemplate.update("DELETE FROM portal_flow_upload_properties WHERE ID_ = ? OR FLOW_KEY_ = ?", id, flowKey);
        jdbcTemplate.update("INSERT INTO portal_flow_upload_properties (ID_, FLOW_KEY_, UPLOAD_TYPE_, LOCATION_, ENCRYPT_NAME_,"
                        + " ALIYUN_OSS_ENDPOINT_, ALIYUN_OSS_ACCESSKEYID_, ALIYUN_OSS_ACCESSKEYSECRET_) VALUES (?, ?, ?, ?, 0, ?, 'k', 's')",
                id, flowKey, uploadType, bucket, "oss.local:" + OSS_PORT);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> upload(String fileName, byte[] content, String flowKey) {
        MultiValueMap<String, Object> body = new LinkedMultiValueMap<>();
        // getFilename is overridden because a plain ByteArrayResource has no file name, and
        // without one the part is not sent as a file upload.
        body.add("file", new ByteArrayResource(content) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        // A null flow key leaves the field out entirely, so the default store path gets tested.
        if (flowKey != null) {
            body.add("flowKey", flowKey);
        }
        return rest.postForObject("/api/system/file/v1/upload", body, Map.class);
    }

    protected ResponseEntity<byte[]> download(Object fileId) {
        return rest.getForEntity("/api/system/file/v1/downloadFile?fileId=" + fileId, byte[].class);
    }
}
