// Stand-in for a C1 camera on its Wi-Fi, run on 127.0.0.1 in the same JVM by the tests and the
// start command: its HTTP API (api/device/info, api/device/upgrade taking a firmware package,
// api/device/upgrade-logs listing those upgrades, api/adas/settings with each alert's ringtone) and
// its web socket (/ws), which pushes each change
// of the camera's state as a JSON message {"type": ..., "status": ...}. Every request must carry
// the phone's "uid" header.
package cc.evdedor.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class C1CameraServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final List<WebSocket> sockets = new ArrayList<>();
    private final List<String> uids = new ArrayList<>();
    private final List<Map<String, Object>> upgradeLogs = new ArrayList<>();
    private final Map<String, Integer> adasRingtones = new java.util.LinkedHashMap<>();
    private final String deviceId;
    private String version = "1.0.0";
    private String sdcardStatus = "ok";
    private boolean screenOn = true;

    public C1CameraServer(String deviceId) {
        this.deviceId = deviceId;
        for (String alert : new String[]{"fcw", "ufcw", "pcw", "ldw", "ecw", "haw_hcw_hdw", "sag"}) adasRingtones.put(alert, 0);
        server.setDispatcher(this);
    }

    /**
     * Starts the camera; the answer is its host as the app's setting takes it ("127.0.0.1:port").
     */
    public String start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        synchronized (this) {
            for (WebSocket socket : sockets) socket.close(1001, "camera off");
        }
        server.shutdown();
    }

    public synchronized List<String> uids() {
        return new ArrayList<>(uids);
    }

    public synchronized String version() {
        return version;
    }

    public synchronized int adasRingtone(String alert) {
        return adasRingtones.get(alert);
    }

    public synchronized int openSockets() {
        return sockets.size();
    }

    public synchronized void setSdcardStatus(String status) {
        sdcardStatus = status;
        push(3000, status);
    }

    public synchronized void setScreenOn(boolean on) {
        screenOn = on;
        push(3002, on ? 1 : 0);
    }

    private void push(int type, Object status) {
        Map<String, Object> message = new HashMap<>();
        message.put("type", type);
        message.put("status", status);
        String text = gson.toJson(message);
        for (WebSocket socket : sockets) socket.send(text);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String uid = request.getHeader("uid");
        if (uid == null) return new MockResponse().setResponseCode(401);
        if (!uids.contains(uid)) uids.add(uid);
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/ws")) {
            return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    synchronized (C1CameraServer.this) {
                        sockets.add(webSocket);
                        push(3000, sdcardStatus);
                        push(3002, screenOn ? 1 : 0);
                    }
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    webSocket.close(code, reason);
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    synchronized (C1CameraServer.this) {
                        sockets.remove(webSocket);
                    }
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    synchronized (C1CameraServer.this) {
                        sockets.remove(webSocket);
                    }
                }
            });
        }
        if (path.equals("/api/device/upgrade")) {
            // a multipart body: the "version" field, then the package, which must name that version
            String body = request.getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1);
            int field = body.indexOf("name=\"version\"");
            String newVersion = body.substring(body.indexOf("\r\n\r\n", field) + 4, body.indexOf("\r\n--", field));
            if (!body.contains("MPK " + newVersion + "\n")) return new MockResponse().setResponseCode(400);
            Map<String, Object> log = new HashMap<>();
            log.put("time", System.currentTimeMillis() / 1000);
            log.put("fromVersion", version);
            log.put("toVersion", newVersion);
            log.put("result", "ok");
            upgradeLogs.add(log);
            version = newVersion;
        }
        if (path.equals("/api/adas/settings") && request.getMethod().equals("POST")) {
            Map<String, String> form = new HashMap<>();
            for (String pair : request.getBody().readUtf8().split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], kv[1]);
            }
            String alert = form.get("name");
            int value = Integer.parseInt(form.get("value"));
            if (!adasRingtones.containsKey(alert) || !"ringtone".equals(form.get("sub_name")) || value < 0 || value > 2) {
                return new MockResponse().setResponseCode(400);
            }
            adasRingtones.put(alert, value);
            return new MockResponse().setBody("{}");
        }
        if (path.equals("/api/adas/settings")) {
            List<Map<String, Object>> settings = new ArrayList<>();
            for (Map.Entry<String, Integer> alert : adasRingtones.entrySet()) {
                List<Map<String, Object>> options = new ArrayList<>();
                String[] names = {"Default", "Soft", "Strong"};
                for (int i = 0; i < names.length; i++) {
                    Map<String, Object> option = new HashMap<>();
                    option.put("name", names[i]);
                    option.put("value", i);
                    options.add(option);
                }
                Map<String, Object> ringtone = new HashMap<>();
                ringtone.put("name", "ringtone");
                ringtone.put("cur_val", alert.getValue());
                ringtone.put("options", options);
                Map<String, Object> setting = new HashMap<>();
                setting.put("name", alert.getKey());
                setting.put("cur_val", 1);
                setting.put("sub_settings", java.util.Collections.singletonList(ringtone));
                settings.add(setting);
            }
            Map<String, Object> body = new HashMap<>();
            body.put("settings", settings);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
        }
        if (path.equals("/api/device/upgrade-logs")) {
            Map<String, Object> body = new HashMap<>();
            body.put("code", 0);
            body.put("data", upgradeLogs);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
        }
        if (path.equals("/api/device/info") || path.equals("/api/device/upgrade")) {
            Map<String, Object> info = new HashMap<>();
            info.put("deviceID", deviceId);
            info.put("deviceModel", "C1");
            info.put("version", version);
            info.put("publicKey", Integer.toHexString(deviceId.hashCode()));
            info.put("ssid", "EVDEDOR-" + deviceId);
            Map<String, Object> body = new HashMap<>();
            body.put("code", 0);
            body.put("data", info);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
        }
        return new MockResponse().setResponseCode(404);
    }
}
