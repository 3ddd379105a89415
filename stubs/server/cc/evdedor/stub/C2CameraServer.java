// Stand-in for a C2 camera on its Wi-Fi, run on 127.0.0.1 in the same JVM by the tests and the
// start command: its one endpoint cgi-bin/Config.cgi takes action (get, set), property and value,
// and answers "key=value" lines from the properties it keeps (a "*" at the end of a property
// asks for every key under it), among them its ADAS configuration and calibration state. An
// unknown property gets HTTP 404.
package cc.evdedor.stub;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class C2CameraServer extends Dispatcher {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> properties = new LinkedHashMap<>();

    public C2CameraServer(String firmwareVersion, String adasVersion) {
        properties.put("Camera.Menu.FWversion", firmwareVersion);
        properties.put("ADAS.version", adasVersion);
        properties.put("Camera.Menu.VideoRes", "1440P");
        properties.put("Camera.Menu.Volume", "6");
        properties.put("Camera.Menu.RearStarus", "ON");
        // its ADAS configuration and calibration state, in its own format: base64 of "--key=value" lines
        properties.put("ADAS.config", java.util.Base64.getEncoder().encodeToString(("--enable_vehicle=true\n--vehicle_width=1.8\n"
                + "--enable_ufcw=true\n--ufcw_level=4\n--left_vehicle_edge_dist=0.900\n--right_vehicle_edge_dist=0.900\n"
                + "--enable_sag=true\n--sag_level=4\n--enable_hmw=true\n--hmw_level=4\n--enable_fcw=true\n--fcw_level=4\n"
                + "--license_sn=unknown").getBytes()));
        properties.put("ADAS.Adjust", java.util.Base64.getEncoder().encodeToString("--install_calib_state=0".getBytes()).replace('=', '$'));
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
        server.shutdown();
    }

    public synchronized String property(String key) {
        return properties.get(key);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (!url.encodedPath().equals("/cgi-bin/Config.cgi")) return new MockResponse().setResponseCode(404);
        String action = url.queryParameter("action");
        String property = url.queryParameter("property");
        if (property == null) return new MockResponse().setResponseCode(400);
        StringBuilder answer = new StringBuilder();
        if ("set".equals(action)) {
            if (!properties.containsKey(property)) return new MockResponse().setResponseCode(404);
            properties.put(property, url.queryParameter("value"));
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
