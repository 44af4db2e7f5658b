// Stand-in for the cloud recognizer (a service this machine can't reach): a WebSocket server on
// localhost. A session sends a start text, 16 kHz mono PCM frames and {"end":true}; pocketsphinx
// recognizes the audio, and the server answers {"code":0,"pgs":"apd","result":...,"ls":false} then
// the same text as "rpl" with "ls":true, and closes.
package cloud;

import java.io.ByteArrayOutputStream;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

import org.json.JSONObject;

public final class RecognizerCloud {
    private RecognizerCloud() {
    }

    /** Starts the server; its URL for the setting speechlib.cloud.url is ws://127.0.0.1:PORT/v2/iat. */
    public static MockWebServer start() throws java.io.IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(new Session());
            }
        });
        server.start();
        return server;
    }

    public static String url(MockWebServer server) {
        return "ws://127.0.0.1:" + server.getPort() + "/v2/iat";
    }

    private static final class Session extends WebSocketListener {
        private final ByteArrayOutputStream audio = new ByteArrayOutputStream();

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            audio.write(bytes.toByteArray(), 0, bytes.size());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                if (!new JSONObject(text).optBoolean("end")) {
                    return;
                }
                String words = Tools.recognize(audio.toByteArray());
                webSocket.send(new JSONObject().put("code", 0).put("pgs", "apd").put("result", words).put("ls", false).toString());
                webSocket.send(new JSONObject().put("code", 0).put("pgs", "rpl").put("result", words).put("ls", true).toString());
                webSocket.close(1000, "done");
            } catch (Exception e) {
                webSocket.send("{\"code\":10500,\"message\":\"" + e.getMessage() + "\"}");
                webSocket.close(1000, "error");
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        }
    }
}
