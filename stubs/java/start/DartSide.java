// The start: launches the app under Robolectric (Android creates MyApp, the activity controller
// starts MainActivity) and acts as the Dart side. One line a command from stdin:
//   <channel> <method> <JSON arguments>      a method channel call
//   SpeechHostApi <method> <JSON list>       a pigeon call, arguments as the pigeon lists them
//   wait <ms> | mic <file.wav> | speaker <file.wav> | click <view id> | screenshot <file.png>
//   opus <packet file> <out.pcm>             decodes one Opus packet (16 kHz mono)
//   watermark <in.png> <out.png>             Bitmap.saveToAlbum, then copies the saved PNG
//   save <file> <copy>                       copies a file of the app's (an audioPath) out of its data dir
// $SMART, $VC and $FILES in a line stand for the local clouds' URLs. It prints each reply, each call the platform makes back to Dart, and each activity started.
package start;

import android.content.Intent;
import android.os.Looper;

import cloud.RecognizerCloud;
import cloud.SynthesisCloud;
import cloud.VoiceDataStore;

import com.iflytek.sparkaicompanion.MainActivity;
import com.iflytek.speechlib.jniimpl.XFSpeechRecognizerUtil;
import com.iflytek.speechlib.jniimpl.XFSpeechVoiceDataServiceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DartSide {
    public static final String TOKEN = "local-token";

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(DartSide.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        ShadowLog.stream = new PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line.contains("IFlyCollector") || line.contains("AppUpdate")) {
                    super.println(line);
                }
            }
        };
        MockWebServer recognizer = RecognizerCloud.start();
        MockWebServer synthesis = SynthesisCloud.start(TOKEN);
        MockWebServer voiceData = VoiceDataStore.start();
        MockWebServer files = fileServer();
        System.setProperty(XFSpeechRecognizerUtil.CLOUD_URL_SETTING, RecognizerCloud.url(recognizer));
        System.setProperty(XFSpeechVoiceDataServiceUtil.STORE_URL_SETTING, VoiceDataStore.url(voiceData));
        System.setProperty("speech.tts.sign.url", SynthesisCloud.signUrl(synthesis));
        String filesUrl = "http://127.0.0.1:" + files.getPort();
        out.println("local clouds: $SMART " + SynthesisCloud.smartUrl(synthesis) + " $VC " + SynthesisCloud.vcUrl(synthesis)
                + " (token " + TOKEN + "), $FILES " + filesUrl + " serves this folder");

        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, android.provider.MediaStore.AUTHORITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dart dart = new Dart(activity.getFlutterEngine().getDartExecutor(), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] parts = line.replace("$SMART", SynthesisCloud.smartUrl(synthesis)).replace("$VC", SynthesisCloud.vcUrl(synthesis))
                    .replace("$FILES", filesUrl).trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            String arg = parts.length > 1 ? parts[1] : "";
            switch (parts[0]) {
                case "wait":
                    Dart.waitFor(() -> false, Long.parseLong(arg));
                    break;
                case "mic":
                    Devices.microphone(Devices.wavSamples(new File(arg)), 1);
                    break;
                case "speaker":
                    Devices.speaker(new File(arg), 1);
                    break;
                case "click":
                    out.println("click " + arg + ": " + Devices.click(arg));
                    break;
                case "screenshot":
                    Devices.screenshot(new File(arg));
                    out.println("screenshot " + arg);
                    break;
                case "opus": {
                    byte[] packet = Files.readAllBytes(new File(arg).toPath());
                    byte[] pcm = new byte[5760 * 2];
                    int bytes = new com.iflytek.opuscodec.OpusDecoder(16000, 1).decode(packet, pcm, packet.length);
                    Files.write(new File(parts[2]).toPath(), java.util.Arrays.copyOf(pcm, bytes));
                    out.println("opus " + arg + ": " + bytes + " bytes of 16 kHz PCM in " + parts[2]);
                    break;
                }
                case "watermark": {
                    byte[] image = Files.readAllBytes(new File(arg).toPath());
                    android.net.Uri uri = com.iflytek.watermark.AndroidWatermarkKt.saveToAlbum(
                            android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length), activity, "watermarked.png", null, "user-1", "content-1", 90);
                    File saved = new File(activity.getExternalFilesDir(null), "Pictures/watermarked.png");
                    Files.copy(saved.toPath(), new File(parts[2]).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    android.content.ContentValues row = uri == null ? new android.content.ContentValues() : media.rows.get(uri);
                    String album = row.getAsString(android.provider.MediaStore.MediaColumns.DATA);
                    out.println("watermark " + arg + ": " + parts[2] + " (MediaStore " + uri + " "
                            + row.getAsString(android.provider.MediaStore.MediaColumns.RELATIVE_PATH) + " IS_PENDING "
                            + row.getAsInteger(android.provider.MediaStore.MediaColumns.IS_PENDING) + ", album bytes equal: "
                            + (album != null && java.util.Arrays.equals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(new File(album).toPath()))) + ")");
                    break;
                }
                case "save":
                    Files.copy(new File(arg).toPath(), new File(parts[2]).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    out.println("saved " + arg + " as " + parts[2]);
                    break;
                case "SpeechHostApi":
                    dart.speech(arg, (List<?>) toJava(new JSONArray(parts.length > 2 ? parts[2] : "[]")));
                    break;
                default:
                    dart.invoke(parts[0], arg, parts.length > 2 ? toJava(new JSONArray("[" + parts[2] + "]").get(0)) : null);
            }
            Intent started;
            // Under Robolectric, startActivity only records the intent, where Android would launch
            // the activity. This loop drains and prints those intents after each command, so none
            // of them is opened.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                out.println("activity started: " + started + " " + started.getData());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** JSON as the standard codec carries it: maps, lists, strings, ints, longs, doubles, booleans. */
    static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            java.util.Map<String, Object> map = new java.util.HashMap<>();
            JSONObject object = (JSONObject) json;
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new java.util.ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** Serves the files of the working folder, for the update's download. */
    private static MockWebServer fileServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                File file = new File(request.getPath().substring(1));
                try {
                    return file.isFile() ? new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())))
                            : new MockResponse().setResponseCode(404);
                } catch (java.io.IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        return server;
    }
}
