/*
 * Stand-in for the Aliyun OSS service, for running and testing the file service on one machine.
 * It is not OSS: it serves the requests the OSS SDK sends for the file service's jobs, keeping
 * each bucket as a folder and each object as a file in it, with no signature check.
 *
 *   java stubs/oss/OssStandIn.java <folder> <port>
 *
 * The SDK puts the bucket into the host name (<bucket>.<endpoint host>), so the first label of
 * the Host header names the bucket; the client JVM maps those names to this machine with a hosts
 * file (-Djdk.net.hosts.file=stubs/oss/hosts).
 *
 * Served: the bucket ACL query (NoSuchBucket when absent) and bucket creation; put, get, head and
 * delete of objects; multipart upload (initiate, upload part, complete); and on get,
 * x-oss-process=image/resize,m_mfit,w_<W>,q_<Q>, which scales the image to width W and answers
 * it as JPEG at quality Q.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class OssStandIn {
    /**
     * This stub scales to width W even when W exceeds the source width, whereas OSS by default
     * does not enlarge an image that is smaller than the target.
     */
    private static final Pattern RESIZE = Pattern.compile("image/resize,m_mfit,w_(\\d+),q_(\\d+)");
    private static final Pattern PART = Pattern.compile("<PartNumber>(\\d+)</PartNumber>");

    private final Path root;
    private final Path multipart;
    private final HttpServer server;

    public OssStandIn(Path root, int port) throws IOException {
        this.root = root;
        this.multipart = Files.createDirectories(root.resolve(".multipart"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, error("InternalError", String.valueOf(e)));
            } finally {
                exchange.close();
            }
        });
    }

    public static void main(String[] args) throws IOException {
        new OssStandIn(Paths.get(args[0]), Integer.parseInt(args[1])).start();
        System.out.println("OSS stand-in on port " + args[1] + ", folder " + args[0]);
    }

    public void start() {
        server.start();
    }

    private void handle(HttpExchange exchange) throws Exception {
        String host = exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String bucket = host.substring(0, host.indexOf('.'));
        String key = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        Path bucketDir = root.resolve(bucket);
        Path object = bucketDir.resolve(key);

        if (key.isEmpty() && method.equals("PUT")) {
            Files.createDirectories(bucketDir);
            send(exchange, 200, null);
        } else if (!Files.isDirectory(bucketDir)) {
            send(exchange, 404, method.equals("HEAD") ? null : error("NoSuchBucket", "The specified bucket does not exist."));
        } else if (key.isEmpty() && query.containsKey("acl")) {
            // The ACL is always reported as private here; OSS answers with the bucket's actual
            // ACL.
            send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><AccessControlPolicy><Owner><ID>" + bucket
                    + "</ID><DisplayName>" + bucket + "</DisplayName></Owner><AccessControlList><Grant>private</Grant>"
                    + "</AccessControlList></AccessControlPolicy>");
        } else if (method.equals("POST") && query.containsKey("uploads")) {
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            Files.createDirectories(multipart.resolve(uploadId));
            send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><InitiateMultipartUploadResult><Bucket>" + bucket
                    + "</Bucket><Key>" + key + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        } else if (method.equals("PUT") && query.containsKey("uploadId")) {
            byte[] part = exchange.getRequestBody().readAllBytes();
            Files.write(multipart.resolve(query.get("uploadId")).resolve(query.get("partNumber")), part);
            exchange.getResponseHeaders().add("ETag", etag(part));
            send(exchange, 200, null);
        } else if (method.equals("POST") && query.containsKey("uploadId")) {
            Path partsDir = multipart.resolve(query.get("uploadId"));
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            Matcher matcher = PART.matcher(body);
            while (matcher.find()) {
                joined.write(Files.readAllBytes(partsDir.resolve(matcher.group(1))));
            }
            byte[] content = joined.toByteArray();
            write(object, content);
            try (var parts = Files.list(partsDir)) {
                for (Path part : (Iterable<Path>) parts::iterator) {
                    Files.delete(part);
                }
            }
            Files.delete(partsDir);
            // The ETag here is the MD5 of the joined content, while OSS gives multipart objects an
            // ETag that is not the content MD5.
            send(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CompleteMultipartUploadResult><Location>"
                    + key + "</Location><Bucket>" + bucket + "</Bucket><Key>" + key + "</Key><ETag>" + etag(content)
                    + "</ETag></CompleteMultipartUploadResult>");
        } else if (method.equals("PUT")) {
            byte[] content = exchange.getRequestBody().readAllBytes();
            write(object, content);
            exchange.getResponseHeaders().add("ETag", etag(content));
            send(exchange, 200, null);
        } else if (method.equals("DELETE")) {
            Files.deleteIfExists(object);
            send(exchange, 204, null);
        } else if (!Files.isRegularFile(object)) {
            send(exchange, 404, method.equals("HEAD") ? null : error("NoSuchKey", "The specified key does not exist."));
        } else {
            byte[] content = Files.readAllBytes(object);
            // Every object is answered as application/octet-stream, and Range headers are ignored.
            // OSS returns the Content-Type stored with the object and honours ranges.
            String contentType = "application/octet-stream";
            Matcher resize = RESIZE.matcher(query.getOrDefault("x-oss-process", ""));
            if (resize.matches()) {
                content = resize(content, Integer.parseInt(resize.group(1)), Integer.parseInt(resize.group(2)));
                contentType = "image/jpeg";
            }
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.getResponseHeaders().add("ETag", etag(content));
            exchange.getResponseHeaders().add("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                    ZonedDateTime.ofInstant(Files.getLastModifiedTime(object).toInstant(), ZoneOffset.UTC)));
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().add("Content-Length", String.valueOf(content.length));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, content.length);
                exchange.getResponseBody().write(content);
            }
        }
    }

    private static byte[] resize(byte[] image, int width, int quality) throws IOException {
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(image));
        int height = Math.max(1, Math.round((float) source.getHeight() * width / source.getWidth()));
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = scaled.createGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graphics.drawImage(source, 0, 0, width, height, java.awt.Color.WHITE, null);
        graphics.dispose();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream output = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(output);
            writer.write(null, new IIOImage(scaled, null, null), param);
        }
        writer.dispose();
        return out.toByteArray();
    }

    private static void write(Path file, byte[] content) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, content);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String etag(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder("\"");
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            hex.append(String.format("%02X", b));
        }
        return hex.append('"').toString();
    }

    private static String error(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message></Error>";
    }

    private static void send(HttpExchange exchange, int status, String xml) throws IOException {
        if (xml == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
