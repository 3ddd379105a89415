// Stand-in for the app's cloud API (WebConstant.C1_BASE_URL), run on 127.0.0.1 in the same JVM by
// the tests and the start command. It keeps its own state (app packages, firmware releases, topics,
// contacts) and computes each answer from it and from the request.
package cc.evdedor.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class CloudServer extends Dispatcher {
    public static final int CODE_NOT_FOUND = 40400;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> appPackages = new ArrayList<>();
    private final List<Map<String, Object>> firmwareReleases = new ArrayList<>();
    private final List<Map<String, Object>> topics = new ArrayList<>();
    private final Map<String, Object> about = new LinkedHashMap<>();
    private final List<String> requestPaths = new ArrayList<>();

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

    public synchronized void setAbout(String website, String helpline, String serviceEmail) {
        about.put("website", website);
        about.put("helpline", helpline);
        about.put("service_email", serviceEmail);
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
        return new MockResponse().setResponseCode(404);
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
        Map<String, Object> body = new HashMap<>();
        body.put("code", code);
        body.put("error", message);
        return json(body);
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
    }
}
