/*
 * Exercises the speech library's services end to end under Robolectric: voice-data upload,
 * download and delete against a local store server, dialect analysis of a synthesized phrase, a
 * recognition session run through a custom offline engine and attach processor, the network
 * service's HTTP and DNS requests, and error-code composition. The spoken audio is made once per
 * class by piping espeak-ng through sox into raw 16 kHz, 16-bit, mono samples, so 32 bytes make
 * one millisecond. Asynchronous answers are collected from callbacks into concurrent maps or lists
 * and awaited with Dart.waitFor. The recognizer tests share the callback, log and processor
 * fields, and the After method turns the custom engine off again.
 */
package speechlib;

import cloud.Tools;
import cloud.VoiceDataStore;

import com.iflytek.speechlib.impl.XFSpeechNetServiceImpl;
import com.iflytek.speechlib.interfaces.XFSpeechAIService;
import com.iflytek.speechlib.interfaces.XFSpeechConst;
import com.iflytek.speechlib.interfaces.XFSpeechLog;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizer;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizerCallBack;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizerConfig;
import com.iflytek.speechlib.interfaces.XFSpeechVoiceDataService;
import com.iflytek.speechlib.interfaces.service.XFSpeechCustomService;
import com.iflytek.speechlib.interfaces.service.XFSpeechRecognizeEngine;
import com.iflytek.speechlib.interfaces.service.XFSpeechRecognizerAttachProcessor;
import com.iflytek.speechlib.jniimpl.XFSpeechVoiceDataServiceUtil;
import com.iflytek.speechlib.net.HttpClientManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ConnectionPool;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Dart;
import start.SpeechLibExample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpeechLibTest {
    /**
     * Raw PCM of the phrase, filled once in speak() before any test; dialect analysis and
     * customSession feed it in.
     */
    private static byte[] speech;
    /**
     * Started on first use in the voice-data test and kept in a static field, so the store URL
     * property keeps pointing at a live server.
     */
    private static MockWebServer store;
    /** What the attach processor does to a result; null hands it back as it is. */
    private static volatile String replacement;
    /**
     * Filled from recognizer callback threads, hence copy-on-write lists; each test instance
     * starts with both empty.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> logs = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void speak() throws Exception {
        // sox reads the WAV on stdin and writes headerless samples at 16000 Hz, signed 16-bit, one
        // channel; the tests rely on this rate, e.g. durationMs must equal speech.length / 32.
        speech = Tools.run("sh", "-c", "espeak-ng --stdout 'open the door' | sox -t wav - -t raw -r 16000 -e signed -b 16 -c 1 -");
    }

    @After
    public void plainRecognizer() {
        // Restores the non-custom configuration after each test, because customSession enables the
        // custom ESR engine on the recognizer from DefaultRecognizer; clearing replacement lets
        // the attach processor pass results through unchanged.
        replacement = null;
        XFSpeechRecognizerConfig config = XFSpeechRecognizer.DefaultRecognizer().getConfig();
        config.controlConfig.esrEnable = 0;
        config.esrConfig.customEsrEngine = false;
        XFSpeechRecognizer.DefaultRecognizer().setConfig(config);
    }

    /**
     * Blocks up to 10 seconds until a callback has stored an answer under id, failing the test on
     * timeout, then returns it; ids come from the request methods, so each reply is matched to its
     * own request.
     */
    private static String answer(Map<Long, String> answers, long id) {
        assertTrue(Dart.waitFor(() -> answers.containsKey(id), 10_000));
        return answers.get(id);
    }

    @Test
    public void voiceDataUploadsDownloadsAndDeletes() throws Exception {
        if (store == null) {
            store = VoiceDataStore.start();
        }
        // The store URL has to be set before the voice-data service is used, so that its requests
        // reach the mock store.
        System.setProperty(XFSpeechVoiceDataServiceUtil.STORE_URL_SETTING, VoiceDataStore.url(store));
        // Called only for its effect; the returned recognizer is not used here.
        XFSpeechRecognizer.DefaultRecognizer();
        XFSpeechVoiceDataService service = XFSpeechVoiceDataService.DefaultService();
        Map<Long, String> answers = new ConcurrentHashMap<>();
        // Each reply is stored as the error code, a space, then the data, so a success reads like
        // 0 {"code":0}.
        XFSpeechVoiceDataService.ICallBack callBack = (id, data, err) -> answers.put(id, err + " " + data);
        XFSpeechVoiceDataService.XFVoiceDataType words = XFSpeechVoiceDataService.XFVoiceDataType.XFVoiceDataType_UserWord;

        assertEquals("0 {\"code\":0}", answer(answers, service.uploadData(words, "cloud1", "讯飞 hello", callBack)));
        assertEquals("0 讯飞 hello", answer(answers, service.downloadData(words, "cloud1", callBack)));
        assertEquals("0 {\"code\":0}", answer(answers, service.deleteData(words, "cloud1", callBack)));
        // After the delete, downloading the same name fails: the answer carries ERROR and the
        // reason text Client Error.
        assertEquals(XFSpeechVoiceDataServiceUtil.ERROR + " Client Error", answer(answers, service.downloadData(words, "cloud1", callBack)));
        // Only the prefix is checked because the issued cloud ID is not fixed.
        assertTrue(answer(answers, service.requestVoiceCloudID("{}", callBack)).startsWith("0 {\"cloudId\":"));
    }

    @Test
    public void dialectAnalysisAnswersOnceUnderItsId() throws Exception {
        Map<Long, String> answers = new ConcurrentHashMap<>();
        List<Long> calls = new CopyOnWriteArrayList<>();
        // The callback records every request id it is called with, so the final assertion can
        // prove a single call.
        long id = XFSpeechAIService.DefaultService().requestAnalyAudioDialect("{\"dg\":1}", speech, speech.length,
                (requestId, result, isLast) -> {
                    calls.add(requestId);
                    answers.put(requestId, result);
                });
        JSONObject result = new JSONObject(answer(answers, id));
        assertTrue(result.getBoolean("speech"));
        assertEquals("mandarin", result.getString("dialect"));
        // At 32 bytes per millisecond, e.g. 64,000 bytes of audio would have to report 2000 ms.
        assertEquals(speech.length / 32, result.getInt("durationMs"));
        // A condition that is never true turns waitFor into a 300 ms pause, giving any extra
        // callback time to arrive before calls is checked.
        Dart.waitFor(() -> false, 300);
        assertEquals(List.of(id), calls);
    }

    /** The example's engine: at the end of the audio it answers with how much it got. */
    private final XFSpeechRecognizeEngine engine = new SpeechLibExample.Engine();

    /**
     * Reads the volatile replacement once into a local so the null check and the value passed on
     * agree; it always finishes with onProcessEnd and code 0.
     */
    private final XFSpeechRecognizerAttachProcessor processor = (sid, subSid, isLast, result, callBack) -> {
        String changed = replacement;
        callBack.onProcessEnd(sid, subSid, isLast, 0, changed == null ? result : changed);
    };

    /**
     * Turns each callback into a short string in events; volume and special events are ignored so
     * they do not change the count of four checked by the custom-engine test.
     */
    private final XFSpeechRecognizerCallBack callBack = new XFSpeechRecognizerCallBack() {
        @Override
        public void onSessionBegin(long sid) {
            events.add("begin");
        }

        @Override
        public void onSessionEnd(long sid) {
            events.add("end");
        }

        @Override
        public void onResultCallBack(long sid, long subSid, String result, boolean isLast) {
            events.add("result " + result + " " + isLast);
        }

        @Override
        public void onError(long sid, int errorCode, String errorDes) {
            events.add("error " + errorCode);
        }

        @Override
        public void onStopListen(long sid) {
            events.add("stop");
        }

        @Override
        public void onVolumeChange(long sid, float volume) {
        }

        @Override
        public void onSpecialEvent(long sid, long subSid, int eventType, int eventCode, String result) {
        }
    };

    /**
     * Supplies the values the voice log must carry: start time 1234, the extra map with
     * scene=test, and a default CancelInfo, which the test expects to read as not cancelled.
     */
    private final XFSpeechLog log = new XFSpeechLog() {
        @Override
        public CancelInfo getCancelInfo(long sid) {
            return new CancelInfo();
        }

        @Override
        public void onDebugLogProduce(String filePath) {
        }

        @Override
        public long getUserStartVoiceTime(long sid) {
            return 1234;
        }

        @Override
        public MicroOpenInfo getMicrophoneOpenInfo(long sid) {
            return null;
        }

        @Override
        public void onVoiceLogProduce(long sid, long subSid, String text) {
            logs.add(text);
        }

        @Override
        public HashMap<String, String> getExtraInfo(long sid, long subSid) {
            HashMap<String, String> extra = new HashMap<>();
            extra.put("scene", "test");
            return extra;
        }
    };

    /**
     * Runs one full recognition session through the custom engine and processor: callbacks and
     * services are registered first, then the config enabling ESR with the custom engine is set,
     * then listening starts and audio is written.
     */
    private void customSession() {
        XFSpeechRecognizer recognizer = XFSpeechRecognizer.DefaultRecognizer();
        recognizer.setCallBack(callBack, log, new XFSpeechCustomService() {
            @Override
            public XFSpeechRecognizeEngine getCustomOfflineEngine() {
                return engine;
            }

            @Override
            public XFSpeechRecognizerAttachProcessor getAttachProcess() {
                return processor;
            }
        });
        XFSpeechRecognizerConfig config = recognizer.getConfig();
        config.controlConfig.esrEnable = 1;
        config.esrConfig.customEsrEngine = true;
        config.sessionConfig.endVad = 500;
        recognizer.setConfig(config);
        recognizer.startListening(false);
        // The speech is followed by 32,000 zero bytes, one second of silence, and the test never
        // stops listening itself, so the session has to stop and end on its own.
        byte[] silence = new byte[32_000];
        for (byte[] audio : new byte[][]{speech, silence}) {
            // Audio goes in 1280-byte chunks, 40 ms each; the last chunk is cut short, e.g. 3000
            // bytes are written as 1280, 1280 and 440.
            for (int i = 0; i < audio.length; i += 1280) {
                recognizer.writeAudio(java.util.Arrays.copyOfRange(audio, i, Math.min(audio.length, i + 1280)), Math.min(1280, audio.length - i));
            }
        }
        // Waits up to 10 seconds for the end event that closes the session.
        assertTrue(Dart.waitFor(() -> events.contains("end"), 10_000));
    }

    @Test
    public void aCustomEngineRecognizesTheSessionAndTheLogIsAsked() throws Exception {
        customSession();
        // Exactly begin, stop, one final result and end, in that order.
        assertEquals(4, events.size());
        assertEquals(List.of("begin", "stop"), events.subList(0, 2));
        assertTrue(events.get(2), events.get(2).matches("result \\{\"pgs\":\"apd\",\"result\":\"custom engine heard \\d+ ms\"} true"));
        assertEquals("end", events.get(3));
        // The voice log can arrive after the session ends, so it is awaited separately.
        assertTrue(Dart.waitFor(() -> !logs.isEmpty(), 5000));
        JSONObject voiceLog = new JSONObject(logs.get(0));
        assertEquals(1234, voiceLog.getLong("userStartVoiceTime"));
        assertEquals("{\"scene\":\"test\"}", voiceLog.getString("extra"));
        assertFalse(voiceLog.getBoolean("cancelled"));
    }

    @Test
    public void anAttachProcessorChangesTheResult() {
        // Set before the session so the processor substitutes it for the engine's own result.
        replacement = "{\"pgs\":\"apd\",\"result\":\"processed\"}";
        customSession();
        assertTrue(events.contains("result " + replacement + " true"));
    }

    @Test
    public void netServiceCarriesRequestsAndDns() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("posted"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("no such page"));
        server.start();
        Map<Long, String> answers = new ConcurrentHashMap<>();
        XFSpeechNetServiceImpl net = new XFSpeechNetServiceImpl() {
            @Override
            public void onRequestResponse(long sid, boolean status, String resp) {
                answers.put(sid, status + " " + resp);
            }
        };
        // The body is abcde but the length passed is 3, so only abc is sent; the header JSON
        // becomes a request header.
        long post = net.requestNetInfo(server.url("/a").toString(), "POST", "{\"X-App\":\"speech\"}", "abcde".getBytes(), 3, 1000);
        assertEquals("true posted", answer(answers, post));
        RecordedRequest request = server.takeRequest();
        assertEquals("speech", request.getHeader("X-App"));
        assertEquals("abc", request.getBody().readUtf8());
        assertEquals("application/json", request.getHeader("Content-Type"));

        // The queued 404 response is reported as failure with the reason Client Error, and a GET
        // without a body sends none.
        assertEquals("false Client Error", answer(answers, net.requestNetInfo(server.url("/b").toString(), "GET", "", null, 0, 1000)));
        assertEquals(0, server.takeRequest().getBodySize());
        ConnectionPool pool = HttpClientManager.getInstance().getOkhttpClient().connectionPool();
        // Every open connection in the shared client's pool must be idle, which shows the failed
        // response was closed.
        assertEquals("the failed response gave its connection back", pool.connectionCount(), pool.idleConnectionCount());
        // No third response is queued because OkHttp rejects a POST without a body before sending,
        // and its message is passed to the callback.
        assertTrue(answer(answers, net.requestNetInfo(server.url("/c").toString(), "POST", "", null, 0, 1000)).startsWith("false method POST must have a request body"));
        // An empty domain fails with the text null domain; localhost must resolve to a JSON array
        // of objects with an ip field.
        assertEquals("false null domain", answer(answers, net.requestLocalDnsInfo("")));
        assertTrue(answer(answers, net.requestLocalDnsInfo("localhost")).matches("true \\[\\{\"ip\":.*"));
    }

    @Test
    public void errorCodesComposeEngineTypeAndDetail() {
        // The expected values keep the detail in the low digits and vary only the leading digits
        // by engine and type, e.g. the SC engine gives 320003003 with CL and 310003003 with LC for
        // detail 3003.
        assertEquals(110002001, XFSpeechConst.REPORT_LOCAL_ERROR(2001));
        assertEquals(420003006, XFSpeechConst.REPORT_OL_CL_ERROR(3006));
        assertEquals(410003001, XFSpeechConst.REPORT_OL_LC_ERROR(3001));
        assertEquals(220003003, XFSpeechConst.REPORT_WS_CL_ERROR(3003));
        assertEquals(210003003, XFSpeechConst.REPORT_WS_LC_ERROR(3003));
        assertEquals(320003003, XFSpeechConst.REPORT_SC_CL_ERROR(3003));
        assertEquals(310003003, XFSpeechConst.REPORT_SC_LC_ERROR(3003));
        assertEquals(600002007, XFSpeechConst.REPORT_ANDROID_LOCAL_ERROR(2007));
        // The generic composer must give the same code as the SC/CL shortcut.
        assertEquals(XFSpeechConst.REPORT_SC_CL_ERROR(3003), XFSpeechConst.SLSPEECH_REPORT_ERROR(
                XFSpeechConst.kSLSpeechError_ENGINE_SC, XFSpeechConst.kSLSpeechError_TYPE_CL, 3003));
        // A freshly made log JNI implementation has no custom log adapter.
        assertNull(new com.iflytek.speechlib.impl.XFSpeechLogJNIImpl().getCustomLogAdapt());
    }
}
