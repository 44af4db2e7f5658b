/*
 * End-to-end Robolectric tests of speech recognition over the asr_helper_v2 channel. Once per
 * class, espeak-ng and sox synthesize a phrase as 16 kHz 16-bit mono raw PCM, and Tools.recognize
 * gives the text the results are checked against. Before each test a RecognizerCloud MockWebServer
 * is set under XFSpeechRecognizerUtil.CLOUD_URL_SETTING, Devices.microphone feeds the speech as
 * microphone input, and a fresh MainActivity provides the engine for Dart. Each test calls listen
 * with silence limits and an audio format, then polls the calls Dart has recorded; After cancels
 * any session still running.
 */
package asr;

import android.media.AudioRecord;

import cloud.RecognizerCloud;
import cloud.Tools;

import com.iflytek.sparkaicompanion.MainActivity;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizer;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizerConfig;
import com.iflytek.speechlib.jniimpl.XFSpeechRecognizerUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import start.Dart;
import start.Devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AsrTest {
    private static byte[] speech;
    private static String heard;
    /**
     * Static, so one server serves every test of the class; launch starts it on first use.
     */
    private static MockWebServer cloud;
    private Dart dart;

    @BeforeClass
    public static void speak() throws Exception {
        // Needs espeak-ng and sox on the machine running the tests; sox turns the WAV output into
        // headerless samples.
        speech = Tools.run("sh", "-c", "espeak-ng --stdout 'hello world this is a test' | sox -t wav - -t raw -r 16000 -e signed -b 16 -c 1 -");
        heard = Tools.recognize(speech);
    }

    @Before
    public void launch() throws Exception {
        if (cloud == null) {
            cloud = RecognizerCloud.start();
        }
        System.setProperty(XFSpeechRecognizerUtil.CLOUD_URL_SETTING, RecognizerCloud.url(cloud));
        Devices.microphone(speech, 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity.getFlutterEngine().getDartExecutor(), false);
    }

    @After
    public void cancel() {
        dart.invoke("asr_helper_v2", "cancel", null);
    }

    /**
     * Builds listen's arguments: bos and eos are the silence limits in ms before and after speech,
     * and audioFormat 0 saves PCM while 1 saves WAV.
     */
    private static Map<String, Object> vad(int bos, int eos, int audioFormat) {
        Map<String, Object> args = new HashMap<>();
        args.put("bos", bos);
        args.put("eos", eos);
        args.put("audioFormat", audioFormat);
        return args;
    }

    /**
     * Every onSpeechResult call Dart has recorded so far, as its argument map.
     */
    private List<Map<?, ?>> results() {
        List<Map<?, ?>> results = new ArrayList<>();
        for (Object result : dart.calls("asr_helper_v2 onSpeechResult")) {
            results.add((Map<?, ?>) result);
        }
        return results;
    }

    /**
     * The first result flagged isLast, or null while none has come; used as a poll condition.
     */
    private Map<?, ?> last() {
        for (Map<?, ?> result : results()) {
            if (Boolean.TRUE.equals(result.get("isLast"))) {
                return result;
            }
        }
        return null;
    }

    @Test
    public void listenRecognizesTheSpeechAndSavesItAsWav() throws Exception {
        // listen answers at once, and the results then arrive asynchronously within up to 30
        // seconds.
        assertEquals("success 1", dart.invoke("asr_helper_v2", "listen", vad(3000, 1000, 1)));
        assertTrue(Dart.waitFor(() -> last() != null, 30_000));
        Map<?, ?> last = last();
        assertFalse(heard.isEmpty());
        // The final text must equal exactly what Tools.recognize gave for the synthesized speech.
        assertEquals(heard, last.get("text"));
        assertFalse(dart.calls("asr_helper_v2 onVolumeChanged").isEmpty());

        File wav = new File((String) last.get("audioPath"));
        assertTrue(wav.getName().endsWith(".wav"));
        // The WAV header's data size at byte 40 may still be zero when the last result arrives, so
        // the test polls until it is filled.
        assertTrue("the header is filled in", Dart.waitFor(() -> header(wav).getInt(40) != 0, 5000));
        ByteBuffer head = header(wav);
        assertEquals("RIFF", new String(head.array(), 0, 4));
        // In the canonical 44-byte WAV header, the RIFF size at byte 4 is the file length minus 8,
        // the data size at byte 40 is the length minus 44, and the sample rate sits at byte 24.
        assertEquals(wav.length() - 8, head.getInt(4));
        assertEquals(wav.length() - 44, head.getInt(40));
        assertEquals(16000, head.getInt(24));
    }

    private static ByteBuffer header(File wav) {
        try {
            byte[] bytes = Files.readAllBytes(wav.toPath());
            // A file shorter than 44 bytes makes wrap throw and a missing file makes readAllBytes
            // throw; both give a zeroed header in the catch, so the poll on byte 40 keeps waiting.
            return ByteBuffer.wrap(bytes, 0, Math.max(44, bytes.length)).order(ByteOrder.LITTLE_ENDIAN);
        } catch (Exception e) {
            return ByteBuffer.allocate(44);
        }
    }

    /** A cloud that answers apd "Hi", apd "the", rpl "there" and an empty last packet. */
    @Test
    public void resultsAppendReplaceAndAnEmptyLastRepeatsTheText() throws Exception {
        // A second server, scripted for this test, replaces the shared one through the same system
        // property.
        MockWebServer scripted = new MockWebServer();
        scripted.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // Replies only to a message containing "end", and then sends all four packets at
                // once.
                if (text.contains("\"end\"")) {
                    webSocket.send("{\"code\":0,\"pgs\":\"apd\",\"result\":\"Hi\",\"ls\":false}");
                    webSocket.send("{\"code\":0,\"pgs\":\"apd\",\"result\":\"the\",\"ls\":false}");
                    webSocket.send("{\"code\":0,\"pgs\":\"rpl\",\"result\":\"there\",\"ls\":false}");
                    webSocket.send("{\"code\":0,\"pgs\":\"apd\",\"result\":\"\",\"ls\":true}");
                }
            }
        }));
        scripted.start();
        System.setProperty(XFSpeechRecognizerUtil.CLOUD_URL_SETTING, "ws://127.0.0.1:" + scripted.getPort() + "/");
        dart.invoke("asr_helper_v2", "listen", vad(3000, 1000, 0));
        // Four packets give four results: three partial ones and one last.
        assertTrue(Dart.waitFor(() -> results().size() == 4, 30_000));
        List<String> partial = new ArrayList<>();
        String last = null;
        for (Map<?, ?> result : results()) {
            if (Boolean.TRUE.equals(result.get("isLast"))) {
                last = (String) result.get("text");
            } else {
                partial.add((String) result.get("text"));
            }
        }
        // apd adds a segment and rpl rewrites the newest one: Hi, then Hi plus the, then Hi with
        // the replaced by there.
        assertEquals(List.of("Hi", "Hithe", "Hithere"), partial);
        // The empty final packet does not clear the text; the last result repeats the joined text.
        assertEquals("Hithere", last);
        // With audioFormat 0 the session is saved as .pcm, and even the first, partial result
        // carries the path.
        assertTrue(((String) results().get(0).get("audioPath")).endsWith(".pcm"));
    }

    @Test
    public void vadLimitsUnder1000FallBackToTheDefaults() {
        // The default recognizer's session config, which listen fills in, shows the limits that
        // are actually applied.
        XFSpeechRecognizerConfig.SessionConfig session = XFSpeechRecognizer.DefaultRecognizer().getConfig().sessionConfig;
        dart.invoke("asr_helper_v2", "listen", vad(500, 1500, 0));
        // bos 500 is under 1000 and falls back to 3000, while eos 1500 is kept.
        assertEquals(3000, session.foreVad);
        assertEquals(1500, session.endVad);
        // Cancelling between the two listens makes the second one start a new session.
        dart.invoke("asr_helper_v2", "cancel", null);
        dart.invoke("asr_helper_v2", "listen", vad(1200, 999, 0));
        assertEquals(1200, session.foreVad);
        // The other way round: bos 1200 is kept, and eos 999 falls back to 2000.
        assertEquals(2000, session.endVad);
    }

    @Test
    public void cancelDropsTheSessionsLaterCallbacks() {
        dart.invoke("asr_helper_v2", "listen", vad(3000, 1000, 0));
        // Volume callbacks show the session is recording before it is cancelled.
        assertTrue(Dart.waitFor(() -> !dart.calls("asr_helper_v2 onVolumeChanged").isEmpty(), 10_000));
        assertEquals("success 1", dart.invoke("asr_helper_v2", "cancel", null));
        // Counts everything Dart has received so far; nothing more may arrive in the next 4
        // seconds.
        int seen = dart.received.size();
        // A condition that never holds turns waitFor into a plain 4-second wait.
        Dart.waitFor(() -> false, 4000);
        assertEquals(seen, dart.received.size());
    }

    @Test
    public void silenceEndsInAnErrorAfterForeVad() {
        // With no speech bytes for the microphone, speech never begins, so the 1000 ms foreVad
        // runs out.
        Devices.microphone(new byte[0], 8);
        dart.invoke("asr_helper_v2", "listen", vad(1000, 1000, 0));
        assertTrue(Dart.waitFor(() -> !dart.calls("asr_helper_v2 onSpeechError").isEmpty(), 10_000));
        assertEquals(110002002, ((Map<?, ?>) dart.calls("asr_helper_v2 onSpeechError").get(0)).get("errorCode"));
        // A timeout before speech gives no result at all, not even an empty last one.
        assertTrue(results().isEmpty());
    }

    /** A device without a microphone: AudioRecord has no buffer size for any format. */
    @Implements(AudioRecord.class)
    public static class NoMicrophone {
        /**
         * Robolectric calls this in place of AudioRecord's native size query; -1 makes
         * getMinBufferSize return AudioRecord.ERROR, so AudioRecorder.start throws before creating
         * a record.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return -1;
        }
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void aRecorderThatCannotStartAnswersMinus1000() {
        dart.invoke("asr_helper_v2", "listen", vad(3000, 1000, 0));
        assertTrue(Dart.waitFor(() -> !dart.calls("asr_helper_v2 onSpeechError").isEmpty(), 5000));
        Map<?, ?> error = (Map<?, ?>) dart.calls("asr_helper_v2 onSpeechError").get(0);
        // The recorder failure reaches Dart as -1000 with its own message, not as AudioRecord's
        // code.
        assertEquals(-1000, error.get("errorCode"));
        assertEquals("audio recorder init error", error.get("errorMessage"));
    }
}
