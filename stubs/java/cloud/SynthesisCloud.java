// Stand-in for the synthesis cloud (a service this machine can't reach), on localhost:
// GET /sign/{vcn} with the accepted token header answers {code:0, data:{appId, authUrl}}, any other
// token a code other than 0; WebSocket /smart takes SmartTtsParams and answers SmartTtsResultEntity
// frames; WebSocket /vc takes TtsParams messages and answers TtsResultEntity frames, one answer per
// text message and status 2 after the last. espeak-ng speaks the text, raw PCM at the requested rate,
// Base64 in the frames; a bad request (no JSON, no text, no voice) gets a code other than 0.
package cloud;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;

public final class SynthesisCloud {
    public static final String APP_ID = "local-tts";
    private static final int CHUNK = 8000;

    private SynthesisCloud() {
    }

    /** Starts the cloud; the setting speech.tts.sign.url takes signUrl(server). */
    public static MockWebServer start(String acceptedToken) throws java.io.IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                if (path.startsWith("/sign/")) {
                    try {
                        JSONObject answer = acceptedToken.equals(request.getHeader("token"))
                                ? new JSONObject().put("code", 0).put("data", new JSONObject().put("appId", APP_ID)
                                .put("authUrl", "ws://127.0.0.1:" + server.getPort() + "/vc"))
                                : new JSONObject().put("code", 401).put("message", "bad token");
                        return new MockResponse().setBody(answer.toString());
                    } catch (org.json.JSONException e) {
                        return new MockResponse().setResponseCode(500);
                    }
                }
                return new MockResponse().withWebSocketUpgrade(path.startsWith("/smart") ? new Smart() : new Vc());
            }
        });
        server.start();
        return server;
    }

    public static String signUrl(MockWebServer server) {
        return "http://127.0.0.1:" + server.getPort() + "/sign/%s";
    }

    public static String smartUrl(MockWebServer server) {
        return "ws://127.0.0.1:" + server.getPort() + "/smart";
    }

    public static String vcUrl(MockWebServer server) {
        return "ws://127.0.0.1:" + server.getPort() + "/vc";
    }

    private static String text(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    private static final class Smart extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String message) {
            try {
                JSONObject request = new JSONObject(message);
                JSONObject business = request.getJSONObject("business");
                // Only the rate in auf is read, and aue is ignored, so the audio is always raw
                // 16-bit PCM, 16000 Hz when auf names no rate; the public xfyun synthesis API
                // instead encodes by aue, for example MP3 for lame.
                Matcher rate = Pattern.compile("rate=(\\d+)").matcher(business.optString("auf"));
                String text = text(request.getJSONObject("data").getString("text"));
                if (business.optString("vcn").isEmpty()) {
                    throw new IllegalArgumentException("no voice");
                }
                byte[] pcm = Tools.speak(text, rate.find() ? Integer.parseInt(rate.group(1)) : 16000,
                        business.optLong("pitch", 50), business.optLong("speed", 50));
                for (int i = 0; i < pcm.length; i += CHUNK) {
                    boolean last = i + CHUNK >= pcm.length;
                    webSocket.send(new JSONObject().put("code", 0).put("sid", "smart" + message.hashCode())
                            .put("data", new JSONObject().put("status", last ? 2 : 1)
                                    .put("audio", Base64.encodeToString(Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + CHUNK)), Base64.NO_WRAP)))
                            .toString());
                }
            } catch (Exception e) {
                webSocket.send("{\"code\":10105,\"message\":\"bad request\",\"sid\":\"smart\"}");
            }
        }
    }

    private static final class Vc extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String message) {
            try {
                JSONObject request = new JSONObject(message);
                JSONObject tts = request.getJSONObject("parameter").getJSONObject("tts");
                JSONObject text = request.getJSONObject("payload").getJSONObject("text");
                if (tts.optString("vcn").isEmpty()) {
                    throw new IllegalArgumentException("no voice");
                }
                // Only sample_rate is read from the audio settings, and its encoding is ignored,
                // so every frame carries raw 16-bit PCM; the public xfyun API encodes as that
                // encoding field asks.
                byte[] pcm = Tools.speak(text(text.getString("text")), tts.getJSONObject("audio").optInt("sample_rate", 16000),
                        tts.optLong("pitch", 50), tts.optLong("speed", 50));
                for (int i = 0; i < pcm.length; i += CHUNK) {
                    webSocket.send(frame(1, Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + CHUNK))));
                }
                if (text.optInt("status") == 2) {
                    webSocket.send(frame(2, new byte[0]));
                }
            } catch (Exception e) {
                webSocket.send("{\"header\":{\"code\":10105,\"message\":\"bad request\",\"sid\":\"vc\"}}");
            }
        }

        private static String frame(int status, byte[] pcm) throws org.json.JSONException {
            return new JSONObject()
                    .put("header", new JSONObject().put("code", 0).put("sid", "vc").put("status", status))
                    .put("payload", new JSONObject().put("audio", new JSONObject()
                            .put("audio", Base64.encodeToString(pcm, Base64.NO_WRAP)).put("status", status)))
                    .toString();
        }
    }
}
