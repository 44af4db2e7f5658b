// Stand-in for the cloud voice-data store: keeps each upload per type and cloud id on localhost.
// POST /voicedata/{type}/{id} stores the body, GET gives it back as Base64 of its GBK bytes,
// DELETE removes it, POST /voicedata/cloudid hands out a new id; a missing id answers 404.
package cloud;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class VoiceDataStore {
    private VoiceDataStore() {
    }

    /** Starts the store; its URL for the setting speechlib.voicedata.url is http://127.0.0.1:PORT/voicedata. */
    public static MockWebServer start() throws java.io.IOException {
        Map<String, String> data = new ConcurrentHashMap<>();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String key = request.getPath().replaceFirst("^/voicedata/", "");
                String method = request.getMethod();
                if (method.equals("POST") && key.equals("cloudid")) {
                    return new MockResponse().setBody("{\"cloudId\":\"" + UUID.randomUUID() + "\"}");
                }
                if (method.equals("POST")) {
                    data.put(key, request.getBody().readUtf8());
                    return new MockResponse().setBody("{\"code\":0}");
                }
                String stored = method.equals("DELETE") ? data.remove(key) : data.get(key);
                if (stored == null) {
                    return new MockResponse().setResponseCode(404).setBody("{\"code\":404}");
                }
                return new MockResponse().setBody(method.equals("DELETE") ? "{\"code\":0}"
                        : Base64.getEncoder().encodeToString(stored.getBytes(Charset.forName("GBK"))));
            }
        });
        server.start();
        return server;
    }

    public static String url(MockWebServer server) {
        return "http://127.0.0.1:" + server.getPort() + "/voicedata";
    }
}
