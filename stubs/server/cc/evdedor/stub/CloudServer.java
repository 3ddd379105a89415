// Stand-in for the app's cloud API (WebConstant.C1_BASE_URL), run on 127.0.0.1 in the same JVM by
// the tests and the start command. It keeps its own state (app packages, firmware releases and
// their packages, topics, cameras' upgrade logs, C2 cameras' licence serials and check-up reports, contacts, users with their SMS codes, tokens and
// after-sale issues) and computes each answer from it and from the request. A refused request gets
// HTTP 400 (401 unsigned) with {"code": ..., "error": ...}.
package cc.evdedor.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class CloudServer extends Dispatcher {
    public static final int CODE_NOT_FOUND = 40400;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> appPackages = new ArrayList<>();
    private final List<Map<String, Object>> firmwareReleases = new ArrayList<>();
    private final List<Map<String, Object>> topics = new ArrayList<>();
    private final Map<String, Object> about = new LinkedHashMap<>();
    private final List<String> requestPaths = new ArrayList<>();
    private final Map<String, Map<String, Object>> usersByPhone = new LinkedHashMap<>();
    private final Map<String, String> authCodes = new HashMap<>();
    private final Map<String, String> phonesByToken = new HashMap<>();
    private final Map<String, String> phonesByOpenid = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> issuesByPhone = new HashMap<>();
    private final Random random = new Random();
    private final Map<String, List<Object>> deviceLogs = new HashMap<>();
    private final List<Object> diagnoseReports = new ArrayList<>();
    private final Map<String, Map<String, Object>> c2Cameras = new HashMap<>();

    public CloudServer() {
        server.setDispatcher(this);
    }

    public String start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public synchronized void publishAppPackage(int versionCode, String versionName, String url, String description) {
        Map<String, Object> pkg = new HashMap<>();
        pkg.put("version_code", versionCode);
        pkg.put("version_name", versionName);
        pkg.put("url", url);
        pkg.put("description", description);
        appPackages.add(pkg);
    }

    public synchronized void releaseFirmware(String version, String url, String description) {
        Map<String, Object> release = new HashMap<>();
        release.put("version", version);
        release.put("url", url);
        release.put("description", description);
        firmwareReleases.add(release);
    }

    public synchronized int addTopic(String title, String linkedUrl, String bannerImg, String description) {
        Map<String, Object> topic = new HashMap<>();
        topic.put("id", topics.size() + 1);
        topic.put("title", title);
        topic.put("linked_url", linkedUrl);
        topic.put("banner_img", bannerImg);
        topic.put("description", description);
        topic.put("created_time", "2026-12-" + String.format("%02d", 1 + topics.size() % 28));
        topic.put("count_share", 0);
        topic.put("count_zan", 0);
        topics.add(topic);
        return topics.size();
    }

    public synchronized void setAbout(String website, String helpline, String serviceEmail, String wechat, String weibo, String weiboUrl) {
        about.put("website", website);
        about.put("helpline", helpline);
        about.put("service_email", serviceEmail);
        about.put("wechat", wechat);
        about.put("weibo", weibo);
        about.put("weibo_url", weiboUrl);
    }

    /**
     * A C2 camera as sold: its uuid, ADAS licence serial and model.
     */
    public synchronized void registerC2Camera(String uuid, String sn, String model) {
        Map<String, Object> camera = new HashMap<>();
        camera.put("sn", sn);
        camera.put("model", model);
        c2Cameras.put(uuid, camera);
    }

    public synchronized void addUser(String phone, String password, String nickname) {
        user(phone).put("password", password);
        user(phone).put("nickname", nickname);
    }

    /**
     * The last SMS code sent to the phone, as its owner reads it.
     */
    public synchronized String authCodeSentTo(String phone) {
        return authCodes.get(phone);
    }

    public synchronized Map<String, Object> userByPhone(String phone) {
        return usersByPhone.get(phone);
    }

    /**
     * The check-up reports the app has sent, oldest first.
     */
    public synchronized List<Object> diagnoseReports() {
        return new ArrayList<>(diagnoseReports);
    }

    /**
     * The upgrade logs the app has sent for a camera.
     */
    public synchronized List<Object> deviceLogs(String deviceId) {
        return deviceLogs.containsKey(deviceId) ? new ArrayList<>(deviceLogs.get(deviceId)) : new ArrayList<>();
    }

    /**
     * The paths asked for so far, oldest first.
     */
    public synchronized List<String> requestPaths() {
        return new ArrayList<>(requestPaths);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        requestPaths.add(path);
        if (path.equals("/api/pkg/android/latest")) {
            Map<String, Object> latest = null;
            for (Map<String, Object> pkg : appPackages) {
                if (latest == null || (int) pkg.get("version_code") > (int) latest.get("version_code")) latest = pkg;
            }
            return latest == null ? error(CODE_NOT_FOUND, "no package published") : ok(latest);
        }
        if (path.equals("/api/mpk-release/latest")) {
            Map<String, Object> latest = null;
            for (Map<String, Object> release : firmwareReleases) {
                if (latest == null || compareVersion((String) release.get("version"), (String) latest.get("version")) > 0) latest = release;
            }
            return latest == null ? error(CODE_NOT_FOUND, "no firmware released") : ok(latest);
        }
        if (path.equals("/api/about")) {
            return about.isEmpty() ? error(CODE_NOT_FOUND, "no contact details") : ok(about);
        }
        if (path.equals("/api/c2/sn")) {
            Map<String, Object> camera = c2Cameras.get(url.queryParameter("uuid"));
            return camera == null ? error(CODE_NOT_FOUND, "no such camera") : ok(camera);
        }
        if (path.equals("/api/topic/list")) {
            int limit = intParam(url, "limit", 20);
            int offset = intParam(url, "offset", 0);
            List<Map<String, Object>> items = new ArrayList<>(topics.subList(Math.min(offset, topics.size()), Math.min(offset + limit, topics.size())));
            Map<String, Object> page = new HashMap<>();
            page.put("items", items);
            page.put("next_offset", offset + items.size());
            page.put("total", topics.size());
            page.put("has_more", offset + items.size() < topics.size());
            return ok(page);
        }
        if (path.startsWith("/api/topic/")) {
            String id = path.substring("/api/topic/".length());
            for (Map<String, Object> topic : topics) {
                if (String.valueOf(topic.get("id")).equals(id)) return ok(topic);
            }
            return error(CODE_NOT_FOUND, "no topic " + id);
        }
        if (path.equals("/api/diagnose/report")) {
            diagnoseReports.add(gson.fromJson(request.getBody().readUtf8(), Map.class));
            Map<String, Object> id = new HashMap<>();
            id.put("request_id", "R" + diagnoseReports.size());
            return ok(id);
        }
        if (path.equals("/api/device-log/upload")) {
            Map<?, ?> upload = gson.fromJson(request.getBody().readUtf8(), Map.class);
            deviceLogs.computeIfAbsent(String.valueOf(upload.get("deviceId")), k -> new ArrayList<>()).addAll((List<?>) upload.get("logs"));
            return ok(new HashMap<>());
        }
        if (path.equals("/api/device-log/latest")) {
            List<?> logs = deviceLogs.getOrDefault(request.getRequestUrl().queryParameter("deviceId"), new ArrayList<>());
            if (logs.isEmpty()) return ok(null);
            Map<String, Object> latest = new HashMap<>((Map<String, Object>) logs.get(logs.size() - 1));
            latest.put("deviceId", request.getRequestUrl().queryParameter("deviceId"));
            return ok(latest);
        }
        if (path.startsWith("/api/user/") || path.startsWith("/api/issue/")) {
            return account(path, request);
        }
        for (Map<String, Object> release : firmwareReleases) {
            if (String.valueOf(release.get("url")).endsWith(path)) return new MockResponse().setBody(firmwarePackage((String) release.get("version")));
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * A released package: 256 KB that name its version at the start.
     */
    public static Buffer firmwarePackage(String version) {
        Buffer buffer = new Buffer().writeUtf8("MPK " + version + "\n");
        while (buffer.size() < 256 * 1024) buffer.writeByte((int) (buffer.size() % 251));
        return buffer;
    }

    private Map<String, Object> user(String phone) {
        Map<String, Object> user = usersByPhone.get(phone);
        if (user == null) {
            user = new HashMap<>();
            user.put("id", usersByPhone.size() + 1);
            user.put("phone", phone);
            user.put("sex", 0);
            usersByPhone.put(phone, user);
        }
        return user;
    }

    private MockResponse signIn(String phone) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        phonesByToken.put(token, phone);
        Map<String, Object> login = new HashMap<>();
        login.put("token", token);
        return ok(login);
    }

    private boolean codeMatches(Map<String, String> form) {
        String code = authCodes.get(form.get("phone"));
        if (code == null || !code.equals(form.get("code"))) return false;
        authCodes.remove(form.get("phone"));
        return true;
    }

    private MockResponse account(String path, RecordedRequest request) {
        Map<String, String> form = path.equals("/api/issue/add") ? multipart(request) : form(request.getBody().readUtf8());
        String phone = form.get("phone");
        switch (path) {
            case "/api/user/sms-code":
                if (phone == null || !phone.matches("1\\d{10}")) return error(40001, "invalid phone number");
                // a code stays valid until used: asking again sends the same one
                authCodes.putIfAbsent(phone, String.format("%06d", random.nextInt(1_000_000)));
                return ok(new HashMap<>());
            case "/api/user/sms-login":
                if (!codeMatches(form)) return error(40002, "wrong SMS code");
                user(phone);
                return signIn(phone);
            case "/api/user/password-login":
                Map<String, Object> user = usersByPhone.get(phone);
                if (user == null || !String.valueOf(form.get("password")).equals(user.get("password"))) {
                    return error(40003, "wrong phone number or password");
                }
                return signIn(phone);
            case "/api/user/wechat-login":
                String bound = phonesByOpenid.get(form.get("openid"));
                return bound == null ? error(20223, "bind a phone number first") : signIn(bound);
            case "/api/user/bind-phone":
                if (!codeMatches(form)) return error(40002, "wrong SMS code");
                phonesByOpenid.put(form.get("openid"), phone);
                user(phone).put("openid", form.get("openid"));
                return signIn(phone);
            case "/api/user/reset-password":
                if (!codeMatches(form) || !usersByPhone.containsKey(phone)) return error(40002, "wrong SMS code");
                usersByPhone.get(phone).put("password", form.get("password"));
                return ok(new HashMap<>());
            default:
                break;
        }
        String signedIn = phonesByToken.get(request.getHeader("Authorization"));
        if (signedIn == null) return error(401, 40100, "sign in first");
        Map<String, Object> me = usersByPhone.get(signedIn);
        List<Map<String, Object>> issues = issuesByPhone.computeIfAbsent(signedIn, k -> new ArrayList<>());
        switch (path) {
            case "/api/user/profile":
                if (request.getMethod().equals("POST")) {
                    me.put("nickname", form.get("nickname"));
                    me.put("sex", Integer.parseInt(form.get("sex")));
                }
                Map<String, Object> profile = new HashMap<>(me);
                profile.remove("password");
                return ok(profile);
            case "/api/issue/add":
                Map<String, Object> issue = new HashMap<>();
                issue.put("id", issues.size() + 1);
                issue.put("content", form.get("content"));
                issue.put("contact", form.get("contact"));
                issue.put("created_time", "2026-12-17");
                issue.put("status", "received");
                issues.add(issue);
                Map<String, Object> added = new HashMap<>();
                added.put("id", issue.get("id"));
                return ok(added);
            case "/api/issue/list":
                HttpUrl url = request.getRequestUrl();
                int limit = intParam(url, "limit", 20);
                int offset = intParam(url, "offset", 0);
                List<Map<String, Object>> items = new ArrayList<>(issues.subList(Math.min(offset, issues.size()), Math.min(offset + limit, issues.size())));
                Map<String, Object> page = new HashMap<>();
                page.put("items", items);
                page.put("next_offset", offset + items.size());
                page.put("total", issues.size());
                page.put("has_more", offset + items.size() < issues.size());
                return ok(page);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    private static Map<String, String> multipart(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        String type = request.getHeader("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : request.getBody().readUtf8().split(boundary)) {
            int nameAt = part.indexOf("name=\"");
            int bodyAt = part.indexOf("\r\n\r\n");
            if (nameAt < 0 || bodyAt < 0) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(bodyAt + 4);
            form.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return form;
    }

    private static int intParam(HttpUrl url, String name, int defaultValue) {
        String value = url.queryParameter(name);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private MockResponse ok(Object data) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", 0);
        body.put("data", data);
        return json(body);
    }

    private MockResponse error(int code, String message) {
        return error(400, code, message);
    }

    private MockResponse error(int status, int code, String message) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("error", message);
        return json(body).setResponseCode(status);
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }
}
