/*
 * Tests text-to-speech through the app's speech channel against a mock synthesis cloud, started
 * once per class with the accepted token and reached through the speech.tts.sign.url property.
 * Before each test a fresh temporary WAV file is made to capture what the speaker plays and
 * MainActivity is built to get a Dart driver; after each test destroy is sent. Tests call init,
 * start, textToSpeech, the streaming methods, stop, pause and resume, then judge by the
 * onSpeechResult and onSpeechEvent calls Dart recorded and by how many bytes reached the WAV.
 */
package tts;

import cloud.SynthesisCloud;

import com.iflytek.sparkaicompanion.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.Dart;
import start.Devices;

import unnamed.SpeechTtsResultEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TtsTest {
    private static final String TOKEN = "test-token";
    private static MockWebServer cloud;
    private Dart dart;
    private File wav;

    @Before
    public void launch() throws Exception {
        if (cloud == null) {
            cloud = SynthesisCloud.start(TOKEN);
            System.setProperty("speech.tts.sign.url", SynthesisCloud.signUrl(cloud));
        }
        wav = File.createTempFile("speaker", ".wav");
        wav.deleteOnExit();
        Devices.speaker(wav, 4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new Dart(activity.getFlutterEngine().getDartExecutor(), false);
    }

    @After
    public void destroy() {
        dart.speech("destroy", List.of());
    }

    /** The bytes the speaker has played. */
    private long played() {
        // A WAV header is 44 bytes, so what remains is audio; an empty or header-only file counts
        // as 0.
        return Math.max(0, wav.length() - 44);
    }

    private List<Object> results() {
        return dart.calls("SpeechFlutterApi.onSpeechResult");
    }

    /**
     * True once onSpeechResult has been called with that single event as its whole argument list.
     */
    private boolean got(SpeechTtsResultEvent event) {
        return results().contains(List.of(event));
    }

    /**
     * init carries the token and user id; start carries the voice, the cloud url, the app and the
     * type, 0 with the smart url and 1 with voice conversation in the tests below.
     */
    private void speakOnce(String url, int type) throws IOException {
        dart.speech("init", List.of(List.of(TOKEN, "u1")));
        dart.speech("start", List.of(List.of("en", 0, 50, 50, url, "app", type)));
        assertEquals("success", dart.speech("textToSpeech", List.of("hello there", 0)));
        assertTrue(Dart.waitFor(() -> got(SpeechTtsResultEvent.END), 20_000));
        // The result calls must be exactly PLAY then END, with no error or repeat.
        assertEquals(List.of(List.of(SpeechTtsResultEvent.PLAY), List.of(SpeechTtsResultEvent.END)), results());
        assertTrue(played() > 24000);
        // Offset 24 of a standard WAV header holds the sample rate, so the speaker must have
        // recorded at 24000 Hz.
        assertEquals(24000, ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN).getInt(24));
    }

    @Test
    public void smartSpeaksTheText() throws IOException {
        speakOnce(SynthesisCloud.smartUrl(cloud), 0);
    }

    @Test
    public void voiceConversationSpeaksTheText() throws IOException {
        speakOnce(SynthesisCloud.vcUrl(cloud), 1);
    }

    /**
     * Sends one piece of streamed text with a status; the tests send 0 for the first piece, 1 for
     * a middle one and 2 for the last.
     */
    private void stream(String text, int status) {
        dart.speech("streamingTextToSpeech", List.of(List.of("en", text, "app", "", 0, 50, 50), status));
    }

    @Test
    public void streamingSpeaksEachPieceThenEndsOnComplete() {
        dart.speech("init", List.of(List.of(TOKEN, "u1")));
        stream("one", 0);
        stream("two", 1);
        stream("three", 2);
        // Waits for an onSpeechEvent call carrying 2, then checks that one carrying 1 was also
        // made.
        assertTrue(Dart.waitFor(() -> dart.calls("SpeechFlutterApi.onSpeechEvent").contains(List.of(2L)), 20_000));
        assertTrue(dart.calls("SpeechFlutterApi.onSpeechEvent").contains(List.of(1L)));
        // END is awaited only after streamingTextComplete has been sent.
        dart.speech("streamingTextComplete", List.of());
        assertTrue(Dart.waitFor(() -> got(SpeechTtsResultEvent.END), 10_000));
        assertEquals(List.of(List.of(SpeechTtsResultEvent.PLAY), List.of(SpeechTtsResultEvent.END)), results());
        assertTrue(played() > 24000);
    }

    @Test
    public void completingRightAwayStillSpeaksTheQueuedText() {
        dart.speech("init", List.of(List.of(TOKEN, "u1")));
        stream("one", 0);
        stream("two", 1);
        stream("three", 2);
        // Completion is sent at once, before any audio, and the queued pieces must still be played
        // through to END.
        dart.speech("streamingTextComplete", List.of());
        assertTrue(Dart.waitFor(() -> got(SpeechTtsResultEvent.END), 20_000));
        assertTrue(dart.calls("SpeechFlutterApi.onSpeechEvent").contains(List.of(2L)));
        assertEquals(List.of(List.of(SpeechTtsResultEvent.PLAY), List.of(SpeechTtsResultEvent.END)), results());
        assertTrue(played() > 24000);
    }

    @Test
    public void aRefusedSignIsAnErrorUntilDestroyAndANewToken() {
        // With a token the cloud does not accept, ERROR is reported and nothing reaches the
        // speaker.
        dart.speech("init", List.of(List.of("wrong-token", "u1")));
        stream("hello", 0);
        assertTrue(Dart.waitFor(() -> got(SpeechTtsResultEvent.ERROR), 10_000));
        assertEquals(0, played());

        // destroy followed by init with the right token is enough for playback to start again.
        dart.speech("destroy", List.of());
        dart.speech("init", List.of(List.of(TOKEN, "u1")));
        stream("hello", 0);
        assertTrue(Dart.waitFor(() -> got(SpeechTtsResultEvent.PLAY), 20_000));
    }

    @Test
    public void anErrorFrameIsAnError() {
        // Without init and with an empty first start parameter, the only result must be ERROR,
        // with no PLAY.
        dart.speech("start", List.of(List.of("", 0, 50, 50, SynthesisCloud.smartUrl(cloud), "app", 0)));
        dart.speech("textToSpeech", List.of("no voice named", 0));
        assertTrue(Dart.waitFor(() -> got(SpeechTtsResultEvent.ERROR), 10_000));
        assertEquals(List.of(List.of(SpeechTtsResultEvent.ERROR)), results());
    }

    @Test
    public void stopAndDestroySilenceAPlayingStream() {
        dart.speech("start", List.of(List.of("en", 0, 50, 50, SynthesisCloud.smartUrl(cloud), "app", 0)));
        dart.speech("textToSpeech", List.of("a rather long sentence that takes a few seconds to say out loud", 0));
        assertTrue(Dart.waitFor(() -> got(SpeechTtsResultEvent.PLAY), 20_000));
        // After stop, a 300 ms pause lets audio already in flight land; the byte count must then
        // stay put for another 1.5 seconds.
        dart.speech("stop", List.of());
        Dart.waitFor(() -> false, 300);
        long stopped = played();
        Dart.waitFor(() -> false, 1500);
        assertEquals(stopped, played());

        // The same check is repeated for destroy during a streamed session, which must also never
        // report END.
        dart.speech("init", List.of(List.of(TOKEN, "u1")));
        stream("another rather long sentence that takes a while to say", 0);
        stream("and more", 2);
        assertTrue(Dart.waitFor(() -> played() > stopped, 20_000));
        dart.speech("destroy", List.of());
        Dart.waitFor(() -> false, 300);
        long destroyed = played();
        Dart.waitFor(() -> false, 1500);
        assertEquals(destroyed, played());
        assertTrue(!got(SpeechTtsResultEvent.END));
    }

    @Test
    public void pausePlayHoldsTheAudioUntilResumePlay() {
        dart.speech("init", List.of(List.of(TOKEN, "u1")));
        stream("paused words", 0);
        // Paused before the last piece is sent; the following waitFor results are not asserted,
        // they only give synthesis time to finish.
        dart.speech("pausePlay", List.of());
        stream("more", 2);
        Dart.waitFor(() -> dart.calls("SpeechFlutterApi.onSpeechEvent").contains(List.of(2L)), 20_000);
        Dart.waitFor(() -> false, 500);
        // Nothing is played while paused, and resumePlay must start output within 5 seconds.
        assertEquals(0, played());
        dart.speech("resumePlay", List.of());
        assertTrue(Dart.waitFor(() -> played() > 0, 5000));
    }
}
