// Replacement of the app's backend server (and of Baidu's web services that the app's stand-ins call) for runs on
// this machine: one in-memory HTTP server, written from the app's callers (shared/api.md). This file is the HTTP
// side: requests, answers, the SMS gateway's log, image upload and the uploaded images; Backend.java holds the
// app's calls, Baidu.java the cloud search, place search and reverse geocoding, data.json the dictionaries.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    /** The code that certifies a store (/service/store/authentication); customer service (SERVICE_PHONE) gives it out. */
    public static final String STORE_AUTH_CODE = "866988";
    /** Customer service number answered by /service/about. */
    public static final String SERVICE_PHONE = "400-600-9080";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Backend backend;
    private final Baidu baidu;
    private final String imageBase;
    private final Map<String, byte[]> images = new HashMap<>();

    private StubServer(int port) throws IOException {
        JSONObject data;
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        backend = new Backend(data);
        baidu = new Baidu(backend);
        imageBase = "http://api.service.example:" + port + "/upload/";
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last SMS code sent to that phone, or null. */
    public synchronized String lastCode(String phone) {
        return backend.lastCode(phone);
    }

    /** The call records or feedback the server holds of that kind (e.g. "callrecord/jobseeker/create"), oldest first. */
    public synchronized List<JSONObject> records(String kind) {
        return backend.records(kind);
    }

    public static void main(String[] args) throws InterruptedException {
        start(9080);
        System.out.println("replacement server on http://127.0.0.1:9080 (store auth code " + STORE_AUTH_CODE
                + ", service phone " + SERVICE_PHONE + "; SMS codes are printed as [sms] lines)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/upload/")) {
                byte[] image = image(path.substring(8));
                if (image == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/jpeg", image);
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                file = multipartPart(body, type, "file");
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            JSONObject answer;
            synchronized (this) {
                answer = route(path, params, file);
            }
            int code = 200;
            if (answer == null) {
                code = 404;
                answer = Backend.fail("无此接口: " + path);
            }
            send(ex, code, "application/json;charset=UTF-8",
                    JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    JSON.toJSONString(Backend.fail("服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject route(String path, Map<String, String> params, byte[] file) {
        if (path.startsWith("/geosearch/v3/")) {
            return baidu.cloudSearch(path.substring(14), params);
        }
        if (path.equals("/place/v2/search")) {
            return baidu.placeSearch(params);
        }
        if (path.equals("/geocoder/reverse")) {
            return baidu.reverseGeocode(params);
        }
        if (path.equals("/service/image/upload")) {
            return upload(file);
        }
        if (path.startsWith("/service/")) {
            return backend.call(path.substring(9), params);
        }
        return null;
    }

    private JSONObject upload(byte[] file) {
        if (file == null || file.length == 0) {
            return Backend.fail("没有收到图片");
        }
        String name = String.valueOf(images.size() + 1);
        images.put(name, file);
        return Backend.ok().fluentPut("fileName", imageBase + name + ".jpg");
    }

    /** "<n>.jpg" and its "_s.jpg" / "_m.jpg" variants, all the uploaded bytes. */
    private synchronized byte[] image(String file) {
        if (!file.endsWith(".jpg")) {
            return null;
        }
        String name = file.substring(0, file.length() - 4);
        if (name.endsWith("_s") || name.endsWith("_m")) {
            name = name.substring(0, name.length() - 2);
        }
        return images.get(name);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    /** The content of the multipart part named field, or null. */
    private static byte[] multipartPart(byte[] body, String type, String field) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = text.indexOf(delimiter);
        while (at >= 0) {
            int headers = at + delimiter.length();
            int content = text.indexOf("\r\n\r\n", headers);
            int next = content < 0 ? -1 : text.indexOf("\r\n" + delimiter, content + 4);
            if (text.startsWith("--", headers) || next < 0) {
                return null;
            }
            if (text.substring(headers, content).contains("name=\"" + field + "\"")) {
                return Arrays.copyOfRange(body, content + 4, next);
            }
            at = next + 2;
        }
        return null;
    }
}
