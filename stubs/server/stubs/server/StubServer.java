package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in of the app's backend for local runs and tests: one plain HTTP server on the JDK's
 * built-in server that answers every endpoint of app/core/api (CustomerApi, FeedbackApi,
 * UploadApi), the version check with the APK it points to, the image endpoints (showImg) and the
 * web pages, all under one root, so http://127.0.0.1:PORT stands for every server address of the
 * app. State lives in memory (Accounts); subbranches and notices come from data.json next to this
 * file. Reading text off an uploaded id or bank card is a recognition service that isn't rebuilt:
 * those fields come back empty. Start: {@code java stubs.server.StubServer [port]} (default 8089),
 * or {@code StubServer.start(port)} in tests (port 0 = any free port).
 * Settings (system properties): stub.server.versionNum (default 20, the app's own),
 * stub.server.versionName (1.1.12, the app's own), stub.server.forceUpdate (0), and
 * stub.server.isDat (0; 1 has the app add the date to the signature of an SMS code request).
 */
public class StubServer {

    static final String APK_PATH = "/api/plat/app-customer/download/qhzy.apk";

    /** Paths answered without a token: login-type calls, SMS codes, password reset, version. */
    static final List<String> OPEN = Arrays.asList("/api/plat/app/register", "/api/plat/app/login",
            "/api/plat/app/weChat/appCodeLogin", "/api/plat/app/weChat/bindAndLogin", "/api/plat/verify/beforeGetMsgV2",
            "/api/plat/verify/getMsgCodeV2", "/api/plat/verify/verifyMsgCode", "/api/plat/app/findPwdBack",
            "/api/plat/app-customer/version");

    public final Accounts accounts = new Accounts();
    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, byte[]> uploads = new HashMap<>();

    private StubServer(int port) throws IOException {
        data = JSON.parseObject(new String(readData(), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server at http://127.0.0.1:" + stub.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readData() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            return in.readAllBytes();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.endsWith("/showImg")) {
                byte[] file;
                synchronized (uploads) {
                    file = uploads.get(query.get("fileId"));
                }
                send(ex, file == null ? 404 : 200, imageType(file), file == null ? new byte[0] : file);
            } else if (path.equals(APK_PATH)) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.endsWith(".html")) {
                send(ex, 200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"UTF-8\"><title>" + path
                        + "</title></head><body><h3>" + path + "</h3><p>Page of the stand-in server.</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else {
                String token = ex.getRequestHeaders().getFirst("Authorization");
                Accounts.Account account = accounts.byToken(token);
                if (account == null && !OPEN.contains(path)) {
                    sendJson(ex, 401, Accounts.fail("401", "token invalid"));
                    return;
                }
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                JSONObject req = body.length == 0 || (type != null && type.startsWith("multipart/"))
                        ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                JSONObject reply = route(path, req, query, account, token, type, body);
                if (reply == null) {
                    sendJson(ex, 404, Accounts.fail("404", "no such endpoint: " + path));
                    return;
                }
                Object issued = reply.remove("authorization");
                if (issued != null) {
                    ex.getResponseHeaders().set("Authorization", issued.toString());
                    reply.getJSONObject("data").put("h5", h5("http://" + ex.getRequestHeaders().getFirst("Host")));
                }
                sendJson(ex, 200, reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, Accounts.fail("500", String.valueOf(e)));
        }
    }

    private JSONObject route(String path, JSONObject req, Map<String, String> query, Accounts.Account a,
                             String token, String type, byte[] body) throws Exception {
        switch (path) {
            case "/api/plat/app/register": return accounts.register(req);
            case "/api/plat/app/login": return accounts.login(req);
            case "/api/plat/app-customer/version": return version();
            case "/api/plat/app/weChat/appCodeLogin": return accounts.appCodeLogin(req);
            case "/api/plat/app/weChat/bindAndLogin": return accounts.bindAndLogin(req);
            case "/api/plat/app/weChat/unbind": return accounts.unbind(a);
            case "/api/plat/app/logout": return accounts.logout(token);
            case "/api/plat/verify/beforeGetMsgV2": return accounts.beforeGetMsgV2(req);
            case "/api/plat/verify/getMsgCodeV2": return accounts.getMsgCodeV2(req);
            case "/api/plat/verify/verifyMsgCode": return accounts.verifyMsgCode(req);
            case "/api/plat/app/findPwdBack": return accounts.findPwdBack(req);
            case "/api/plat/app/change/phone": return accounts.changePhone(a, req);
            case "/api/plat/app/report": return accounts.report(a, req);
            case "/api/qhzy-app/supplier/info": return accounts.supplierInfo(a);
            case "/api/qhzy-app/supplier/complete-info":
            case "/api/qhzy-app/supplier/modify-rejected":
            case "/api/qhzy-app/supplier/editIdInfo":
            case "/api/qhzy-app/supplier/editPersonalImg": return accounts.editSupplier(a, req);
            case "/api/qhzy-app/supplier/editLocation": return accounts.editLocation(a, req);
            case "/api/qhzy-app/bank-card/add": return accounts.addBankCard(a, req);
            case "/api/qhzy-app/bank-card/list": return accounts.listBankCards(a);
            case "/api/qhzy-app/bank-card/remove": return accounts.removeBankCard(a, req);
            case "/api/qhzy-app/face-verify/init": return accounts.faceVerifyInit(a, req);
            case "/api/qhzy-app/face-verify/describe": return accounts.faceVerifyDescribe(a, query.get("certifyId"));
            case "/api/qhzy-app/feedback/addFeedback": return accounts.addFeedback(a, req);
            case "/api/qhzy-app/feedback/queryFeedbackDetail": return accounts.feedbackDetail(a, req);
            case "/api/plat/share/bank-info/subbranch": return subbranch(query);
            case "/api/qhzy-app/notice/list": return notices(req.getIntValue("pageSize"));
            case "/api/qhzy-app/notice/detail": return notice(req.getString("id"));
            case "/api/qhzy-app/file/uploadFile": return Accounts.ok(new JSONObject[]{upload(type, body)});
            case "/api/qhzy-app/file/upload/log": return Accounts.ok(upload(type, body));
            case "/api/qhzy-app/file/uploadIdentityCard": return recognized(upload(type, body), "name", "num", "address", "startDate", "endDate");
            case "/api/qhzy-app/file/uploadBankCard": return recognized(upload(type, body), "bankNum", "bankName", "bankProvince", "bankCity");
            default: return null;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject reply) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The web pages of the tabs, on this same server. */
    private static JSONObject h5(String base) {
        JSONObject h5 = new JSONObject();
        h5.put("INFO", base + "/cust/index.html#/qhzyNewsList");
        h5.put("NOTIFICATION", base + "/cust/index.html#/qhzyNotification");
        h5.put("ORDER", base + "/cust/index.html#/qhzyOrderList");
        h5.put("MINE", base + "/cust/index.html#/qhzyMine");
        return h5;
    }

    private static JSONObject version() {
        String version = System.getProperty("stub.server.versionName", Accounts.APP_VERSION);
        JSONObject data = new JSONObject();
        data.put("version", version);
        data.put("versionNum", Integer.getInteger("stub.server.versionNum", 20));
        data.put("forceUpdate", Integer.getInteger("stub.server.forceUpdate", 0));
        data.put("content", "Version " + version);
        data.put("appPath", APK_PATH);
        data.put("appFileName", "qhzy_" + version + ".apk");
        return Accounts.ok(data);
    }

    /** A small zip standing for the APK of the version. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<!-- stand-in package, version " + System.getProperty("stub.server.versionName", Accounts.APP_VERSION)
                    + " -->").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** Keeps the first file part of a multipart body under a new fileId. */
    private JSONObject upload(String type, byte[] body) {
        int b = type.indexOf("boundary=");
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), indexOf(body, boundary, 0)) + 4;
        int end = indexOf(body, boundary, start) - 2;
        String fileId = UUID.randomUUID().toString().replace("-", "");
        synchronized (uploads) {
            uploads.put(fileId, Arrays.copyOfRange(body, start, end));
        }
        JSONObject file = new JSONObject();
        file.put("fileId", fileId);
        return file;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            int j = 0;
            while (j < needle.length && hay[i + j] == needle[j]) {
                j++;
            }
            if (j == needle.length) {
                return i;
            }
        }
        return -1;
    }

    private static JSONObject recognized(JSONObject file, String... fields) {
        for (String field : fields) {
            file.put(field, "");
        }
        return Accounts.ok(file);
    }

    private static String imageType(byte[] file) {
        if (file != null && file.length > 3 && file[0] == (byte) 0x89 && file[1] == 'P') {
            return "image/png";
        }
        return file != null && file.length > 2 && file[0] == (byte) 0xFF && file[1] == (byte) 0xD8
                ? "image/jpeg" : "application/octet-stream";
    }

    private static boolean like(String value, String wanted) {
        return wanted == null || wanted.isEmpty() || value.contains(wanted) || wanted.contains(value);
    }

    private JSONObject subbranch(Map<String, String> query) {
        return Accounts.ok(data.getJSONArray("subbranches").toJavaList(JSONObject.class).stream()
                .filter(row -> like(row.getString("bankName"), query.get("bankName"))
                        && like(row.getString("provinceName"), query.get("provinceName"))
                        && like(row.getString("cityName"), query.get("cityName")))
                .collect(Collectors.toList()));
    }

    private JSONObject notices(int pageSize) {
        JSONArray notices = data.getJSONArray("notices");
        return Accounts.ok(notices.subList(0, pageSize > 0 ? Math.min(pageSize, notices.size()) : notices.size()));
    }

    private JSONObject notice(String id) {
        for (int i = 0; i < data.getJSONArray("notices").size(); i++) {
            JSONObject notice = data.getJSONArray("notices").getJSONObject(i);
            if (notice.getString("id").equals(id)) {
                return Accounts.ok(notice);
            }
        }
        return Accounts.fail("1", "公告不存在");
    }
}
