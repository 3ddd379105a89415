// Stand-in for a C1 camera on its Wi-Fi, run on 127.0.0.1 in the same JVM by the tests and the
// start command: its HTTP API (api/device/info, api/device/upgrade taking a firmware package,
// api/device/upgrade-logs listing those upgrades, api/device/settings and api/adas/settings, each
// setting kept as it is given, api/system/version, api/device/base-info and the check-up calls
// api/diagnose/*, the camera's photo, recording, playback list, SD card format and calibration
// calls (api/camera/*, api/playback/videos, api/sdcard/format, api/calibration/*), its album (api/album, api/album/files, api/album/delete, files/...) kept as real
// files in a folder of its own, all answered from its state) and
// its web socket (/ws), which pushes each change
// of the camera's state (its card, screen, calibration, own timed recording and sound recording) as a JSON
// message {"type": ..., "status": ...}. Every request must carry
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
    // setting (or "setting/sub") -> its option names; the value of an option is its index
    private final Map<String, String[]> settingOptions = new java.util.LinkedHashMap<>();
    private final Map<String, Integer> settingValues = new HashMap<>();
    private final java.io.File sdcard;
    private final String deviceId;
    private String version = "1.0.0";
    private String sdcardStatus = "ok";
    private boolean screenOn = true;
    private boolean recording;
    private boolean sdcardFull;
    private boolean calibrated = true;
    private float[] advancedCalibration;

    public C1CameraServer(String deviceId) {
        this.deviceId = deviceId;
        for (String alert : new String[]{"fcw", "ufcw", "pcw", "ldw", "ecw", "haw_hcw_hdw", "sag"}) adasRingtones.put(alert, 0);
        String[] onOff = {"Off", "On"};
        settingOptions.put("speaker_volume", new String[]{"Mute", "Low", "Medium", "High"});
        settingOptions.put("operation_sound", onOff);
        settingOptions.put("startup_sound", onOff);
        settingOptions.put("record_voice", onOff);
        settingOptions.put("auto_brightness", onOff);
        settingOptions.put("auto_brightness/brightness", new String[]{"1", "2", "3", "4", "5"});
        settingOptions.put("screen_mode", new String[]{"Always on", "Off after 1 min", "Off after 3 min"});
        settingOptions.put("voice_control", onOff);
        settingOptions.put("resolution", new String[]{"1080P", "1440P", "2160P"});
        settingOptions.put("watermark", onOff);
        settingOptions.put("park_monitor", onOff);
        settingOptions.put("park_monitor/time_lapse", new String[]{"Off", "1 fps", "2 fps"});
        settingOptions.put("park_monitor/record_duration", new String[]{"12 h", "24 h", "48 h"});
        for (String key : settingOptions.keySet()) settingValues.put(key, key.equals("speaker_volume") ? 2 : 1);
        try {
            sdcard = java.nio.file.Files.createTempDirectory("c1-sdcard").toFile();
            long day = 86_400_000L;
            record("adas_video/fcw/FCW_0001.mp4", 96 * 1024, 2 * day);
            record("adas_video/fcw/FCW_0002.mp4", 64 * 1024, day);
            record("adas_video/ecw/ECW_0001.mp4", 80 * 1024, day);
            record("auto_video/general_record/REC_0001.mp4", 128 * 1024, day);
            record("self_vp/SNAP_0001.jpg", 24 * 1024, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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

    private void record(String path, int size, long age) throws IOException {
        java.io.File file = new java.io.File(sdcard, path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i % 239);
        java.nio.file.Files.write(file.toPath(), bytes);
        file.setLastModified(System.currentTimeMillis() - age);
    }

    /**
     * The camera's SD card, a folder of its own.
     */
    public java.io.File sdcard() {
        return sdcard;
    }

    private Map<String, Object> album(String path) {
        java.io.File dir = path.isEmpty() ? sdcard : new java.io.File(sdcard, path);
        java.io.File[] children = dir.listFiles(java.io.File::isDirectory);
        List<Map<String, Object>> subAlbums = new ArrayList<>();
        if (children != null) {
            java.util.Arrays.sort(children);
            for (java.io.File child : children) {
                String childPath = path.isEmpty() ? child.getName() : path + "/" + child.getName();
                java.io.File[] grandChildren = child.listFiles(java.io.File::isDirectory);
                Map<String, Object> sub = new HashMap<>();
                sub.put("albumName", childPath);
                sub.put("subAlbumCnt", grandChildren == null ? 0 : grandChildren.length);
                subAlbums.add(sub);
            }
        }
        Map<String, Object> album = new HashMap<>();
        album.put("albumName", path);
        album.put("subAlbumCnt", subAlbums.size());
        album.put("subAlbums", subAlbums);
        return album;
    }

    private List<Map<String, Object>> albumFiles(String path) {
        List<Map<String, Object>> medias = new ArrayList<>();
        java.io.File[] files = new java.io.File(sdcard, path).listFiles(java.io.File::isFile);
        if (files == null) return medias;
        for (java.io.File file : files) {
            String id = path + "/" + file.getName();
            Map<String, Object> media = new HashMap<>();
            media.put("mediaID", id);
            media.put("createTime", file.lastModified() / 1000);
            media.put("size", file.length());
            if (file.getName().endsWith(".jpg")) {
                media.put("mediaType", 1);
                media.put("imageURL", "files/" + id);
            } else {
                media.put("mediaType", 2);
                Map<String, Object> video = new HashMap<>();
                video.put("videoURL", "files/" + id);
                video.put("startTime", file.lastModified() / 1000 - 60);
                video.put("endTime", file.lastModified() / 1000);
                media.put("video", video);
            }
            medias.add(media);
        }
        return medias;
    }

    public synchronized String version() {
        return version;
    }

    public synchronized int setting(String key) {
        return settingValues.get(key);
    }

    private static List<Map<String, Object>> options(String[] names) {
        List<Map<String, Object>> options = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> option = new HashMap<>();
            option.put("name", names[i]);
            option.put("value", i);
            options.add(option);
        }
        return options;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> body = new HashMap<>();
        body.put("code", 0);
        body.put("data", data);
        return body;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(kv[0], kv[1]);
        }
        return form;
    }

    public synchronized int adasRingtone(String alert) {
        return adasRingtones.get(alert);
    }

    public synchronized int openSockets() {
        return sockets.size();
    }

    /**
     * The camera drops its web sockets, as when its Wi-Fi falters; its HTTP API stays up.
     */
    public synchronized void closeSockets() {
        for (WebSocket socket : new ArrayList<>(sockets)) socket.close(1001, "going away");
    }

    public synchronized void setSdcardStatus(String status) {
        sdcardStatus = status;
        push(3000, status);
    }

    /**
     * A full card: a recording under way is told so (2000); a new one is refused (53000) until
     * the oldest recordings go.
     */
    public synchronized void setSdcardFull(boolean full) {
        sdcardFull = full;
        if (full && recording) push(2000, 1);
    }

    public synchronized void setParkingMonitor(boolean on) {
        push(3003, on ? 1 : 0);
    }

    /**
     * The pitch and yaw of the last lane calibration.
     */
    public synchronized float[] advancedCalibration() {
        return advancedCalibration;
    }

    public synchronized void setCalibrated(boolean calibrated) {
        this.calibrated = calibrated;
        push(3004, calibrated ? 1 : 0);
    }

    /**
     * A recording that the camera starts and ends by itself (a timed one) is pushed as 2004; one
     * that the app starts or stops through api/camera/record is not.
     */
    public synchronized void setTimedRecording(boolean on) throws IOException {
        setRecording(on);
        push(2004, on ? 1 : 0);
    }

    /**
     * A recording that ends leaves its clip on the card.
     */
    private void setRecording(boolean on) throws IOException {
        if (recording && !on) record("auto_video/general_record/REC_" + System.currentTimeMillis() + ".mp4", 32 * 1024, 0);
        recording = on;
    }

    public synchronized boolean isRecording() {
        return recording;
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
    @SuppressWarnings("unchecked")
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            return answer(request);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    private MockResponse answer(RecordedRequest request) throws IOException {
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
                        push(3004, calibrated ? 1 : 0);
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
        if (path.equals("/api/album")) {
            String albumPath = request.getRequestUrl().queryParameter("path");
            return json(gson.toJson(ok(album(albumPath == null ? "" : albumPath))));
        }
        if (path.equals("/api/album/files")) {
            return json(gson.toJson(ok(albumFiles(request.getRequestUrl().queryParameter("path")))));
        }
        if (path.equals("/api/album/delete")) {
            List<String> kept = new ArrayList<>();
            for (String id : java.net.URLDecoder.decode(form(request).get("medias")).split(",")) {
                java.io.File file = new java.io.File(sdcard, id);
                if (!file.getCanonicalPath().startsWith(sdcard.getCanonicalPath()) || !file.delete()) kept.add(id);
            }
            Map<String, Object> result = new HashMap<>();
            result.put("medias", kept);
            return json(gson.toJson(ok(result)));
        }
        if (path.startsWith("/files/")) {
            java.io.File file = new java.io.File(sdcard, path.substring("/files/".length()));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(sdcard.getCanonicalPath())) return new MockResponse().setResponseCode(404);
            okio.Buffer body = new okio.Buffer();
            body.write(java.nio.file.Files.readAllBytes(file.toPath()));
            return new MockResponse().setBody(body);
        }
        if (path.equals("/api/camera/photo")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
            String name = "self_vp/SNAP_" + System.currentTimeMillis() + ".jpg";
            java.io.File photo = new java.io.File(sdcard, name);
            photo.getParentFile().mkdirs();
            javax.imageio.ImageIO.write(image, "jpg", photo);
            Map<String, Object> result = new HashMap<>();
            result.put("url", "files/" + name);
            return json(gson.toJson(ok(result)));
        }
        if (path.equals("/api/camera/record")) {
            // op: 0 stop, 1 start, 2 go on, 3 delete the oldest and go on, 4 delete the oldest and start
            int op = Integer.parseInt(form(request).get("op"));
            if (op == 1 && sdcardFull) return json("{\"code\":53000,\"error\":\"sdcard full\"}");
            if (op >= 3) {
                java.io.File[] files = new java.io.File(sdcard, "auto_video/general_record").listFiles();
                if (files != null && files.length > 0) {
                    java.util.Arrays.sort(files, java.util.Comparator.comparingLong(java.io.File::lastModified));
                    files[0].delete();
                }
                sdcardFull = false;
            }
            setRecording(op != 0);
            return json(gson.toJson(ok(new HashMap<>())));
        }
        if (path.equals("/api/playback/videos")) {
            List<Map<String, Object>> videos = new ArrayList<>();
            java.io.File[] files = new java.io.File(sdcard, "auto_video/general_record").listFiles();
            for (java.io.File file : files == null ? new java.io.File[0] : files) {
                Map<String, Object> video = new HashMap<>();
                video.put("relativePath", "auto_video/general_record/" + file.getName());
                video.put("durationMs", 60_000);
                video.put("createTime", file.lastModified() / 1000);
                videos.add(video);
            }
            return json(gson.toJson(videos));
        }
        if (path.equals("/api/sdcard/format")) {
            try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(sdcard.toPath())) {
                walk.sorted(java.util.Comparator.reverseOrder()).filter(file -> !file.equals(sdcard.toPath())).forEach(file -> file.toFile().delete());
            }
            synchronized (this) {
                sdcardStatus = "ok";
                push(3000, sdcardStatus);
            }
            return json(gson.toJson(ok(new HashMap<>())));
        }
        if (path.equals("/api/calibration/optical")) {
            return json("{\"width\":1920,\"height\":1080,\"cu\":960,\"cv\":540,\"fu\":1400,\"fv\":1400}");
        }
        if (path.equals("/api/calibration/advanced")) {
            Map<String, String> fields = form(request);
            advancedCalibration = new float[]{Float.parseFloat(fields.get("pitch")), Float.parseFloat(fields.get("yaw"))};
            return json(gson.toJson(ok(new HashMap<>())));
        }
        if (path.equals("/api/calibration/base") || path.equals("/api/calibration/imu")) {
            synchronized (this) {
                calibrated = true;
                push(3004, 1);
            }
            return json(gson.toJson(ok(new HashMap<>())));
        }
        if (path.equals("/api/system/version")) {
            return json("{\"code\":200,\"version\":\"C8-" + version + "\"}");
        }
        if (path.equals("/api/device/base-info")) {
            Map<String, Object> info = new HashMap<>();
            info.put("deviceID", deviceId);
            info.put("version", version);
            info.put("sdcardStatus", sdcardStatus);
            Map<String, Object> body = new HashMap<>();
            body.put("code", 0);
            body.put("data", info);
            return json(gson.toJson(body));
        }
        if (path.equals("/api/diagnose/speed-file") && request.getMethod().equals("POST")) {
            return json("{\"code\":200,\"msg\":\"received " + request.getBodySize() + " bytes\"}");
        }
        if (path.equals("/api/diagnose/speed-file")) {
            okio.Buffer file = new okio.Buffer();
            while (file.size() < 512 * 1024) file.writeByte((int) (file.size() % 253));
            return new MockResponse().setBody(file);
        }
        if (path.equals("/api/diagnose/list")) {
            return json("{\"data\":[{\"name\":\"sdcard\"},{\"name\":\"screen\"},{\"name\":\"firmware\"}]}");
        }
        if (path.equals("/api/diagnose/item")) {
            String name = form(request).get("name");
            Map<String, Object> result = new HashMap<>();
            if ("sdcard".equals(name)) {
                result.put("data", sdcardStatus);
                result.put("success", "ok".equals(sdcardStatus));
            } else if ("screen".equals(name)) {
                result.put("data", screenOn ? "on" : "off");
                result.put("success", screenOn);
            } else {
                result.put("data", version);
                result.put("success", true);
            }
            result.put("originalData", gson.toJson(result));
            return json(gson.toJson(result));
        }
        if (path.equals("/api/device/settings") && request.getMethod().equals("POST")) {
            Map<String, String> form = form(request);
            String key = form.get("name") + (form.containsKey("sub_name") ? "/" + form.get("sub_name") : "");
            int value = Integer.parseInt(form.get("value"));
            if (!settingOptions.containsKey(key) || value < 0 || value >= settingOptions.get(key).length) {
                return new MockResponse().setResponseCode(400);
            }
            if (key.equals("record_voice") && value != settingValues.get(key)) push(2003, value);
            settingValues.put(key, value);
            return new MockResponse().setBody("{}");
        }
        if (path.equals("/api/device/settings")) {
            List<Map<String, Object>> settings = new ArrayList<>();
            Map<String, Map<String, Object>> byName = new HashMap<>();
            for (Map.Entry<String, String[]> entry : settingOptions.entrySet()) {
                String[] names = entry.getKey().split("/");
                Map<String, Object> item = new HashMap<>();
                item.put("name", names[names.length - 1]);
                item.put("cur_val", settingValues.get(entry.getKey()));
                item.put("options", options(entry.getValue()));
                if (names.length == 1) {
                    item.put("sub_settings", new ArrayList<>());
                    byName.put(names[0], item);
                    settings.add(item);
                } else {
                    ((List<Object>) byName.get(names[0]).get("sub_settings")).add(item);
                }
            }
            Map<String, Object> body = new HashMap<>();
            body.put("settings", settings);
            return new MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(body));
        }
        if (path.equals("/api/adas/settings") && request.getMethod().equals("POST")) {
            Map<String, String> form = form(request);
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
                Map<String, Object> ringtone = new HashMap<>();
                ringtone.put("name", "ringtone");
                ringtone.put("cur_val", alert.getValue());
                ringtone.put("options", options(new String[]{"Default", "Soft", "Strong"}));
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
