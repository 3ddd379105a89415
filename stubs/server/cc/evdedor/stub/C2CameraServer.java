// Stand-in for a C2 camera on its Wi-Fi, run on 127.0.0.1 in the same JVM by the tests and the
// start command: its one endpoint cgi-bin/Config.cgi takes action (get, set), property and value,
// and answers "key=value" lines from the properties it keeps (a "*" at the end of a property
// asks for every key under it), among them its ADAS configuration and calibration state. An
// unknown property gets HTTP 404. It also keeps an SD card with the front (F) and rear (R)
// cameras' files, each named by a second of its own clock: action dir/reardir lists them as JSON
// {"files":[{name,time,size}]} (format all/video/photo, count, from, backward = newest first),
// action del deletes one, a GET of a file's name sends it (from a Range's start); setting Video to capture or rec_short
// makes a photo or a locked clip, SD to format empties the card, TimeSettings sets the clock
// (yyyyMMddHHmmss), FactoryReset puts the recording settings back.
package cc.evdedor.stub;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class C2CameraServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> properties = new LinkedHashMap<>();
    // name -> content, oldest first
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, Long> fileTimes = new LinkedHashMap<>();
    private long clock = System.currentTimeMillis();
    private long cardSize = 32L << 30;

    public C2CameraServer(String firmwareVersion, String adasVersion) {
        properties.put("Camera.Menu.FWversion", firmwareVersion);
        properties.put("ADAS.version", adasVersion);
        settings();
        properties.put("Camera.Menu.RearStarus", "ON");
        properties.put("Camera.menu.UUID", UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase(Locale.ROOT));
        properties.put("Setting", "exit");
        properties.put("Video", "");
        properties.put("SD", "");
        properties.put("FactoryReset", "");
        properties.put("TimeSettings", "");
        properties.put("Camera.Menu.SDStatus", "0");
        // its ADAS configuration and calibration state, in its own format: base64 of "--key=value" lines
        properties.put("ADAS.config", java.util.Base64.getEncoder().encodeToString(("--enable_vehicle=true\n--vehicle_width=1.8\n"
                + "--enable_ufcw=true\n--ufcw_level=4\n--left_vehicle_edge_dist=0.900\n--right_vehicle_edge_dist=0.900\n"
                + "--enable_sag=true\n--sag_level=4\n--enable_hmw=true\n--hmw_level=4\n--enable_fcw=true\n--fcw_level=4\n"
                + "--license_sn=unknown").getBytes()));
        properties.put("ADAS.Adjust", java.util.Base64.getEncoder().encodeToString("--install_calib_state=0".getBytes()).replace('=', '$'));
        server.setDispatcher(this);
    }

    // its recording settings as they leave the factory
    private void settings() {
        properties.put("Camera.Menu.VideoRes", "1440P30");
        properties.put("Camera.Menu.Volume", "6");
        properties.put("Camera.Menu.SoundRecord", "OFF");
        properties.put("Camera.Menu.SpeechRecognition", "OFF");
        properties.put("Camera.Menu.ParkingMonitor", "OFF");
        properties.put("Camera.Menu.TimelapsePowerOff", "OFF");
    }

    /**
     * Starts the camera; the answer is its host as the app's setting takes it ("127.0.0.1:port").
     */
    public String start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public synchronized String property(String key) {
        return properties.get(key);
    }

    public synchronized void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /**
     * A camera (0 front, 1 rear) records a clip of a minute, ending now on its clock; the answer is its name.
     */
    public synchronized String record(int camera, byte[] content) {
        clock += 60_000;
        return save("SD/Normal/" + (camera == 0 ? "F" : "R") + "/FILE", ".MP4", content);
    }

    public synchronized List<String> fileNames() {
        return new ArrayList<>(files.keySet());
    }

    public synchronized long clock() {
        return clock;
    }

    /**
     * Takes the card out (0) or puts one of this size in.
     */
    public synchronized void setCardSize(long bytes) {
        cardSize = bytes;
        if (bytes == 0) files.clear();
    }

    private String save(String prefix, String suffix, byte[] content) {
        SimpleDateFormat stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT);
        // its clock runs on, as a camera's does: no two files are named by the same second
        while (files.keySet().stream().anyMatch(file -> file.contains(stamp.format(new Date(clock))))) clock += 1000;
        String name = prefix + stamp.format(new Date(clock)) + suffix;
        files.put(name, content);
        fileTimes.put(name, clock);
        return name;
    }

    private long used() {
        long used = 0;
        for (byte[] content : files.values()) used += content.length;
        return used;
    }

    private MockResponse list(HttpUrl url, String camera) {
        String format = url.queryParameter("format");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String name = file.getKey();
            boolean photo = name.endsWith(".JPG");
            if (!name.contains("/" + camera + "/") || ("video".equals(format) && photo) || ("photo".equals(format) && !photo)) continue;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("name", name);
            entry.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(fileTimes.get(name))));
            entry.put("size", file.getValue().length);
            list.add(entry);
        }
        if (!"false".equals(url.queryParameter("backward"))) Collections.reverse(list);
        int from = Math.min(Integer.parseInt(url.queryParameter("from")), list.size());
        int count = Integer.parseInt(url.queryParameter("count"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("files", list.subList(from, Math.min(from + count, list.size())));
        return new MockResponse().setBody(new Gson().toJson(answer));
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath().substring(1);
        if (files.containsKey(path)) {
            // a range asked for is sent from its start; a large file comes at Wi-Fi pace (2 MB/s)
            byte[] content = files.get(path);
            String range = request.getHeader("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            return new MockResponse().setResponseCode(range == null ? 200 : 206)
                    .setBody(new okio.Buffer().write(content, from, content.length - from))
                    .throttleBody(200 * 1024, 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        if (!path.equals("cgi-bin/Config.cgi")) return new MockResponse().setResponseCode(404);
        String action = url.queryParameter("action");
        String property = url.queryParameter("property");
        if (property == null) return new MockResponse().setResponseCode(400);
        if ((action.equals("dir") || action.equals("reardir") || action.equals("del")) && cardSize == 0) return new MockResponse().setResponseCode(503);
        if (action.equals("dir") || action.equals("reardir")) return list(url, action.equals("dir") ? "F" : "R");
        if (action.equals("del")) return new MockResponse().setResponseCode(files.remove(property) == null ? 404 : 200);
        properties.put("Camera.Menu.SDTotal", String.valueOf(cardSize));
        properties.put("Camera.Menu.SDFree", String.valueOf(cardSize - used()));
        StringBuilder answer = new StringBuilder();
        if ("set".equals(action)) {
            if (!properties.containsKey(property)) return new MockResponse().setResponseCode(404);
            String value = url.queryParameter("value");
            if (property.equals("Video") && cardSize == 0) return new MockResponse().setResponseCode(503);
            if (property.equals("Video") && value.equals("capture")) save("SD/Photo/F/IMG", ".JPG", new byte[1024]);
            if (property.equals("Video") && value.equals("rec_short")) save("SD/Event/F/FILE", ".MP4", new byte[4096]);
            if (property.equals("SD") && value.equals("format")) files.clear();
            if (property.equals("FactoryReset")) settings();
            if (property.equals("TimeSettings")) {
                try {
                    clock = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).parse(value).getTime();
                } catch (java.text.ParseException e) {
                    return new MockResponse().setResponseCode(400);
                }
            }
            properties.put(property, value);
            answer.append(property).append('=').append(properties.get(property)).append('\n');
        } else if ("get".equals(action)) {
            boolean all = property.endsWith("*");
            String prefix = all ? property.substring(0, property.length() - 1) : property;
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                if (all ? entry.getKey().startsWith(prefix) : entry.getKey().equals(prefix)) {
                    answer.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
                }
            }
            if (answer.length() == 0) return new MockResponse().setResponseCode(404);
        } else {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setBody(answer.toString());
    }
}
