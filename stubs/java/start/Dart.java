// Stand-in for the Dart side of the Flutter app: it calls the platform's channels through the
// engine's messenger, as Dart code would, and keeps (and prints) what the platform sends back.
package start;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import unnamed.SpeechHostApi;
import unnamed.SpeechTtsInit;
import unnamed.SpeechTtsParams;
import unnamed.SpeechTtsStatus;
import unnamed.SpeechTtsType;
import unnamed.SpeechVcTtsParams;

public final class Dart {
    public static final String PIGEON = "dev.flutter.pigeon.unnamed.";
    private final DartExecutor messenger;
    private final boolean print;
    /** What the platform sent: "channel method" and its arguments. */
    public final List<Object[]> received = Collections.synchronizedList(new ArrayList<>());

    public Dart(DartExecutor messenger, boolean print) {
        this.messenger = messenger;
        this.print = print;
        messenger.setDartHandler((channel, message, reply) -> {
            Object[] call;
            if (channel.startsWith(PIGEON)) {
                call = new Object[]{channel.substring(PIGEON.length()), SpeechHostApi.Companion.getCodec().decodeMessage(message)};
                reply.reply(SpeechHostApi.Companion.getCodec().encodeMessage(Collections.singletonList(null)));
            } else {
                MethodCall methodCall = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
                call = new Object[]{channel + " " + methodCall.method, methodCall.arguments};
                reply.reply(StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null));
            }
            received.add(call);
            if (print) {
                System.out.println("platform -> dart: " + call[0] + " " + call[1]);
            }
        });
    }

    /** A method channel call; the reply is "success <result>", "error <code> <message>" or "notImplemented". */
    public String invoke(String channel, String method, Object arguments) {
        String[] reply = new String[1];
        // Dart's MethodChannel would throw MissingPluginException for a null reply buffer; this
        // returns the text notImplemented instead.
        messenger.sendFromDart(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)), buffer -> {
            if (buffer == null) {
                reply[0] = "notImplemented";
                return;
            }
            try {
                reply[0] = "success " + StandardMethodCodec.INSTANCE.decodeEnvelope(buffer);
            } catch (StandardMethodCodec.FlutterException e) {
                reply[0] = "error " + e.code + " " + e.getMessage();
            }
        });
        // Unlike Dart's invokeMethod, which waits for its reply however long it takes, this stops
        // after 10 seconds and then returns null.
        waitFor(() -> reply[0] != null, 10_000);
        return show(channel + " " + method, reply[0]);
    }

    /** A SpeechHostApi call with its arguments as the pigeon lists them (enums as their raw values). */
    public String speech(String method, List<?> args) {
        List<Object> typed = new ArrayList<>(args);
        switch (method) {
            case "init":
                typed.set(0, SpeechTtsInit.Companion.fromList((List<Object>) args.get(0)));
                break;
            case "start":
                List<Object> params = new ArrayList<>((List<?>) args.get(0));
                params.set(6, SpeechTtsType.Companion.ofRaw(((Number) params.get(6)).intValue()));
                typed.set(0, SpeechTtsParams.Companion.fromList(params));
                break;
            case "streamingTextToSpeech":
                typed.set(0, SpeechVcTtsParams.Companion.fromList((List<Object>) args.get(0)));
                typed.set(1, SpeechTtsStatus.Companion.ofRaw(((Number) args.get(1)).intValue()));
                break;
            case "textToSpeech":
                typed.set(1, SpeechTtsStatus.Companion.ofRaw(((Number) args.get(1)).intValue()));
                break;
            default:
                break;
        }
        MessageCodec<Object> codec = SpeechHostApi.Companion.getCodec();
        Object[] reply = new Object[1];
        messenger.sendFromDart(PIGEON + "SpeechHostApi." + method, codec.encodeMessage(typed),
                buffer -> reply[0] = buffer == null ? "notImplemented" : codec.decodeMessage(buffer));
        waitFor(() -> reply[0] != null, 10_000);
        List<?> list = reply[0] instanceof List ? (List<?>) reply[0] : null;
        // A one-item list counts as success and its result is dropped, where Dart's pigeon API
        // would return it; errors give text, not a thrown PlatformException.
        return show("SpeechHostApi " + method, list == null ? String.valueOf(reply[0])
                : list.size() == 1 ? "success" : "error " + list.get(0) + " " + list.get(1));
    }

    private String show(String what, String reply) {
        if (print) {
            System.out.println("reply " + what + ": " + reply);
        }
        return reply;
    }

    /** Keeps the main looper running, its clock with real time, until the condition holds or ms pass. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            ShadowLooper.shadowMainLooper().idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** The calls the platform made under "channel method" (or the pigeon API's "Api.method"). */
    public List<Object> calls(String name) {
        List<Object> args = new ArrayList<>();
        synchronized (received) {
            for (Object[] call : received) {
                if (call[0].equals(name)) {
                    args.add(call[1]);
                }
            }
        }
        return args;
    }
}
