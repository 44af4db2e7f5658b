// The speech library's example, run against the stand-ins:
//   bash stubs/start.sh start.SpeechLibExample "<text to store>" <speech.wav (16 kHz mono 16-bit)>
// It stores, downloads and deletes the text as voice data, asks the dialect of the WAV, and
// recognizes the WAV through a custom engine (which reports how much audio it got) with an attach
// processor that puts the result in capitals, printing each answer as the library's classes give it.
package start;

import cloud.VoiceDataStore;

import com.iflytek.speechlib.interfaces.XFSpeechAIService;
import com.iflytek.speechlib.interfaces.XFSpeechLog;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizer;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizerCallBack;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizerConfig;
import com.iflytek.speechlib.interfaces.XFSpeechVoiceDataService;
import com.iflytek.speechlib.interfaces.service.XFSpeechCustomService;
import com.iflytek.speechlib.interfaces.service.XFSpeechRecognizeEngine;
import com.iflytek.speechlib.interfaces.service.XFSpeechRecognizeEngineCallBack;
import com.iflytek.speechlib.interfaces.service.XFSpeechRecognizerAttachProcessor;
import com.iflytek.speechlib.jniimpl.XFSpeechVoiceDataServiceUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SpeechLibExample {
    /** The arguments reach the sandbox's copy of this class as settings. */
    public static void main(String[] args) {
        System.setProperty("example.text", args[0]);
        System.setProperty("example.wav", args[1]);
        org.junit.runner.Result result = new JUnitCore().run(SpeechLibExample.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.setProperty(XFSpeechVoiceDataServiceUtil.STORE_URL_SETTING, VoiceDataStore.url(VoiceDataStore.start()));
        XFSpeechRecognizer recognizer = XFSpeechRecognizer.DefaultRecognizer();
        XFSpeechVoiceDataService data = XFSpeechVoiceDataService.DefaultService();
        AtomicInteger answers = new AtomicInteger();
        XFSpeechVoiceDataService.ICallBack print = (id, text, err) -> {
            System.out.println("voice data #" + id + ": err " + err + ", " + text);
            answers.incrementAndGet();
        };
        XFSpeechVoiceDataService.XFVoiceDataType type = XFSpeechVoiceDataService.XFVoiceDataType.XFVoiceDataType_UserWord;
        for (int step = 0; step < 4; step++) {
            if (step == 0) {
                data.uploadData(type, "example", System.getProperty("example.text"), print);
            } else {
                Long ignored = step == 2 ? data.deleteData(type, "example", print) : data.downloadData(type, "example", print);
            }
            int expected = step + 1;
            Dart.waitFor(() -> answers.get() == expected, 5000);
        }

        byte[] audio = Devices.wavSamples(new File(System.getProperty("example.wav")));
        XFSpeechAIService.DefaultService().requestAnalyAudioDialect("{}", audio, audio.length,
                (id, result, isLast) -> System.out.println("dialect #" + id + ": " + result));
        Dart.waitFor(() -> false, 1000);

        boolean[] ended = new boolean[1];
        recognizer.setCallBack(new Printer(ended), new Log(), new XFSpeechCustomService() {
            @Override
            public XFSpeechRecognizeEngine getCustomOfflineEngine() {
                return new Engine();
            }

            @Override
            public XFSpeechRecognizerAttachProcessor getAttachProcess() {
                return (sid, subSid, isLast, result, callBack) -> {
                    try {
                        JSONObject json = new JSONObject(result);
                        json.put("result", json.getString("result").toUpperCase(Locale.ROOT));
                        callBack.onProcessEnd(sid, subSid, isLast, 0, json.toString());
                    } catch (JSONException e) {
                        callBack.onProcessEnd(sid, subSid, isLast, 1, e.getMessage());
                    }
                };
            }
        });
        XFSpeechRecognizerConfig config = recognizer.getConfig();
        config.controlConfig.esrEnable = 1;
        config.esrConfig.customEsrEngine = true;
        recognizer.setConfig(config);
        recognizer.startListening(false);
        byte[] withSilence = Arrays.copyOf(audio, audio.length + 64000);
        for (int i = 0; i < withSilence.length; i += 1280) {
            recognizer.writeAudio(Arrays.copyOfRange(withSilence, i, i + 1280), 1280);
        }
        Dart.waitFor(() -> ended[0], 10_000);
        Dart.waitFor(() -> false, 500);
    }

    /** A caller's engine: at the end of the audio it answers with how much audio it got. */
    public static final class Engine implements XFSpeechRecognizeEngine {
        private XFSpeechRecognizeEngineCallBack callBack;
        private int bytes;

        @Override
        public void setCallBack(XFSpeechRecognizeEngineCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void init(String config) {
            callBack.onInitComplete(0, "");
        }

        @Override
        public void beginSession(String sid, String params) {
            bytes = 0;
        }

        @Override
        public void writeAudio(String sid, byte[] audio, int len, int status) {
            bytes += len;
            if (status == 2) {
                callBack.onRecoResult(sid, "custom engine heard " + bytes / 32 + " ms", 2, "");
            }
        }

        @Override
        public void endSession(String sid) {
        }

        @Override
        public void signal(String sid, String code) {
        }

        @Override
        public void unInit() {
        }
    }

    private static final class Printer implements XFSpeechRecognizerCallBack {
        private final boolean[] ended;

        Printer(boolean[] ended) {
            this.ended = ended;
        }

        @Override
        public void onSessionBegin(long sid) {
            System.out.println("session " + sid + " begins");
        }

        @Override
        public void onSessionEnd(long sid) {
            System.out.println("session " + sid + " ends");
            ended[0] = true;
        }

        @Override
        public void onResultCallBack(long sid, long subSid, String result, boolean isLast) {
            System.out.println("result " + result + (isLast ? " (last)" : ""));
        }

        @Override
        public void onError(long sid, int errorCode, String errorDes) {
            System.out.println("error " + errorCode + " " + errorDes);
            ended[0] = true;
        }

        @Override
        public void onStopListen(long sid) {
            System.out.println("end of speech found");
        }

        @Override
        public void onVolumeChange(long sid, float volume) {
        }

        @Override
        public void onSpecialEvent(long sid, long subSid, int eventType, int eventCode, String result) {
        }
    }

    private static final class Log implements XFSpeechLog {
        @Override
        public CancelInfo getCancelInfo(long sid) {
            return null;
        }

        @Override
        public void onDebugLogProduce(String filePath) {
        }

        @Override
        public long getUserStartVoiceTime(long sid) {
            return System.currentTimeMillis();
        }

        @Override
        public MicroOpenInfo getMicrophoneOpenInfo(long sid) {
            return null;
        }

        @Override
        public void onVoiceLogProduce(long sid, long subSid, String log) {
            System.out.println("voice log: " + log);
        }

        @Override
        public HashMap<String, String> getExtraInfo(long sid, long subSid) {
            return new HashMap<>();
        }
    }
}
