// Stand-in for the speech engine's native side (libspeechlib, which can't be had): the Java-facing
// class does the engine's work. One session at a time on the engine thread: it measures each
// frame's volume, finds speech and its end by energy (counted in audio time), streams the audio to
// the cloud recognizer (or a caller's engine) and hands the results to the registered callback.
package com.iflytek.speechlib.jniimpl;

import com.iflytek.speechlib.interfaces.XFSpeechConst;
import com.iflytek.speechlib.interfaces.XFSpeechRecognizerCallBack;
import com.iflytek.speechlib.jniinterface.XFSpeechLogJni;
import com.iflytek.speechlib.jniinterface.XFSpeechNetService;
import com.iflytek.speechlib.jniinterface.XFSpeechWebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class XFSpeechRecognizerUtil {
    /** Points the recognizer at a cloud on this machine, e.g. ws://127.0.0.1:8080/v2/iat. */
    public static final String CLOUD_URL_SETTING = "speechlib.cloud.url";
    /** Frames whose RMS (16-bit samples) passes this count as speech. */
    static final double SPEECH_RMS = 500;
    static final ExecutorService ENGINE = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "speechlib-engine");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicLong SIDS = new AtomicLong();
    private static XFSpeechRecognizerCallBack callBack;
    private static XFSpeechLogJni speechLog;
    private static XFSpeechNetService netService;
    private static XFSpeechWebSocket webSocket;
    private static JSONObject config = new JSONObject();
    private static boolean longVoice;
    private static Session session;

    private XFSpeechRecognizerUtil() {
    }

    private static final class Session {
        final long sid;
        final int foreVad;
        final int endVad;
        final boolean custom;
        long socket = -1;
        String engineSid;
        final List<byte[]> unsent = new ArrayList<>();
        long audioMs;
        long silenceMs;
        boolean speech;
        boolean audioEnded;
        boolean finished;
        long seq;
        String lastResult = "";

        Session(long sid, JSONObject config) {
            this.sid = sid;
            JSONObject sessionConfig = config.optJSONObject("sessionConfig");
            foreVad = sessionConfig == null ? 3000 : sessionConfig.optInt("foreVad", 3000);
            endVad = sessionConfig == null ? 1800 : sessionConfig.optInt("endVad", 1800);
            custom = XFSpeechRecognizeEngineUtil.customEngineEnabled(config);
        }
    }

    public static void registerRecognizerCallBack(XFSpeechRecognizerCallBack cb) {
        callBack = cb;
    }

    public static void registerSpeechLog(XFSpeechLogJni log) {
        speechLog = log;
    }

    public static void registerNetService(XFSpeechNetService service) {
        netService = service;
    }

    public static void registerWebSocket(XFSpeechWebSocket socket) {
        webSocket = socket;
    }

    public static void setConfig(String json) {
        ENGINE.execute(() -> {
            try {
                JSONObject next = new JSONObject(json);
                XFSpeechRecognizeEngineUtil.onConfig(config, next);
                config = next;
            } catch (JSONException e) {
                throw new IllegalArgumentException("config is no JSON", e);
            }
        });
    }

    public static void resetLongVoice(boolean enable) {
        ENGINE.execute(() -> longVoice = enable);
    }

    public static long startListening(boolean disconnectAudioSource) {
        long sid = SIDS.incrementAndGet();
        ENGINE.execute(() -> begin(sid));
        return sid;
    }

    public static void writeAudio(byte[] buffer, int len) {
        byte[] frame = Arrays.copyOf(buffer, len);
        ENGINE.execute(() -> audio(frame));
    }

    public static void stopListening() {
        ENGINE.execute(() -> {
            Session s = session;
            if (s != null && !s.finished && !s.audioEnded) {
                endAudio(s);
            }
        });
    }

    public static void cancelRecognize() {
        ENGINE.execute(() -> {
            Session s = session;
            if (s != null && !s.finished) {
                if (s.custom) {
                    XFSpeechRecognizeEngineUtil.signal(s.engineSid, "cancel");
                }
                finish(s, true);
            }
        });
    }

    private static void begin(long sid) {
        if (session != null && !session.finished) {
            finish(session, true);
        }
        Session s = new Session(sid, config);
        session = s;
        callBack.onSessionBegin(sid);
        if (s.custom) {
            s.engineSid = XFSpeechRecognizeEngineUtil.beginSession(config.toString());
            return;
        }
        String url = System.getProperty(CLOUD_URL_SETTING);
        if (url != null && !url.isEmpty()) {
            open(s, url, "");
            return;
        }
        JSONObject cloud = config.optJSONObject("wsCloudConfig");
        String domain = cloud == null ? "" : cloud.optString("domain");
        XFSpeechNetServiceUtil.expect(netService.requestLocalDnsInfo(domain), (ok, resp) -> ENGINE.execute(() -> {
            if (s.finished) {
                return;
            }
            String ip = "";
            try {
                ip = ok ? new JSONArray(resp).getJSONObject(0).getString("ip") : "";
            } catch (JSONException ignored) {
                // no address in the answer
            }
            if (ip.isEmpty()) {
                fail(s, XFSpeechConst.REPORT_SC_LC_ERROR(XFSpeechConst.SLSpeechSCError_Error_None_Domain), "dns: " + resp);
            } else {
                open(s, "wss://" + domain + "/v2/iat", ip);
            }
        }));
    }

    private static void open(Session s, String url, String ip) {
        s.socket = webSocket.open(url, ip, 0, 5.0, "", s.sid);
        JSONObject start = new JSONObject();
        try {
            start.put("sid", s.sid).put("sampleRate", 16000).put("longVoice", longVoice)
                    .put("session", config.optJSONObject("sessionConfig"));
        } catch (JSONException ignored) {
            // the values are plain
        }
        webSocket.sendText(s.socket, start.toString());
        for (byte[] frame : s.unsent) {
            webSocket.sendData(s.socket, frame, frame.length);
        }
        s.unsent.clear();
        if (s.audioEnded) {
            webSocket.sendText(s.socket, "{\"end\":true}");
        }
    }

    private static void audio(byte[] frame) {
        Session s = session;
        if (s == null || s.finished || s.audioEnded) {
            return;
        }
        double rms = rms(frame, frame.length);
        callBack.onVolumeChange(s.sid, (float) (20 * Math.log10(Math.max(1, rms))));
        long ms = frame.length / 32;
        s.audioMs += ms;
        if (rms > SPEECH_RMS) {
            s.speech = true;
            s.silenceMs = 0;
        } else if (s.speech) {
            s.silenceMs += ms;
        }
        if (s.custom) {
            XFSpeechRecognizeEngineUtil.writeAudio(s.engineSid, frame, s.audioMs == ms ? 0 : 1);
        } else if (s.socket < 0) {
            s.unsent.add(frame);
        } else {
            webSocket.sendData(s.socket, frame, frame.length);
        }
        if (!s.speech && s.audioMs >= s.foreVad) {
            fail(s, XFSpeechConst.REPORT_LOCAL_ERROR(XFSpeechConst.SLSpeechLocalError_Error_Vad_Fail),
                    "no speech within " + s.foreVad + " ms");
        } else if (s.speech && s.silenceMs >= s.endVad) {
            endAudio(s);
        }
    }

    /** The RMS of len bytes of 16-bit little-endian samples. */
    static double rms(byte[] audio, int len) {
        double sum = 0;
        for (int i = 0; i + 1 < len; i += 2) {
            int sample = (short) ((audio[i] & 0xff) | (audio[i + 1] << 8));
            sum += (double) sample * sample;
        }
        return Math.sqrt(sum / Math.max(1, len / 2));
    }

    private static void endAudio(Session s) {
        s.audioEnded = true;
        if (s.custom) {
            XFSpeechRecognizeEngineUtil.writeAudio(s.engineSid, new byte[0], 2);
            XFSpeechRecognizeEngineUtil.endSession(s.engineSid);
        } else if (s.socket >= 0) {
            webSocket.sendText(s.socket, "{\"end\":true}");
        }
        callBack.onStopListen(s.sid);
    }

    /** A result of the session: through the attach processor when one is set, else straight on. */
    static void result(long sid, String result, boolean isLast) {
        Session s = session;
        if (s == null || s.sid != sid || s.finished) {
            return;
        }
        long seq = ++s.seq;
        if (XFSpeechRecognizerAttachProcessorUtil.needProcess()) {
            XFSpeechRecognizerAttachProcessorUtil.process(sid, seq, isLast, result);
        } else {
            deliver(sid, seq, isLast, 0, result);
        }
    }

    static void deliver(long sid, long seq, boolean isLast, int status, String result) {
        Session s = session;
        if (s == null || s.sid != sid || s.finished) {
            return;
        }
        if (status != 0) {
            fail(s, XFSpeechConst.REPORT_LOCAL_ERROR(XFSpeechConst.SLSpeechLocalError_Error_Attach_Process), result);
            return;
        }
        s.lastResult = result;
        callBack.onResultCallBack(sid, seq, result, isLast);
        if (isLast) {
            finish(s, false);
        }
    }

    static void fail(long sid, int code, String message) {
        Session s = session;
        if (s != null && s.sid == sid && !s.finished) {
            fail(s, code, message);
        }
    }

    private static void fail(Session s, int code, String message) {
        callBack.onError(s.sid, code, message);
        finish(s, false);
    }

    static void failCurrent(int code, String message) {
        if (session != null) {
            fail(session.sid, code, message);
        }
    }

    static void specialEvent(long sid, int eventType, int eventCode, String params) {
        Session s = session;
        if (s != null && s.sid == sid && !s.finished) {
            callBack.onSpecialEvent(sid, s.seq, eventType, eventCode, params);
        }
    }

    static XFSpeechNetService netService() {
        return netService;
    }

    static long sidOfEngineSession(String engineSid) {
        Session s = session;
        return s != null && engineSid != null && engineSid.equals(s.engineSid) ? s.sid : -1;
    }

    private static void finish(Session s, boolean cancelled) {
        s.finished = true;
        if (s.socket >= 0) {
            webSocket.close(s.socket);
        }
        if (speechLog != null) {
            JSONObject log = new JSONObject();
            try {
                log.put("sid", s.sid).put("audioMs", s.audioMs).put("result", s.lastResult)
                        .put("cancelled", cancelled)
                        .put("userStartVoiceTime", speechLog.getUserStartVoiceTime(s.sid))
                        .put("microphone", speechLog.getMicrophoneOpenInfo(s.sid))
                        .put("extra", speechLog.getExtraInfo(s.sid, s.seq))
                        .put("cancel", cancelled ? speechLog.getCancelInfo(s.sid) : "");
            } catch (JSONException ignored) {
                // the values are plain
            }
            speechLog.onVoiceLogProduce(s.sid, s.seq, log.toString());
        }
        if (!cancelled) {
            callBack.onSessionEnd(s.sid);
        }
    }

    /** A frame from the cloud recognizer: {"code":0,"pgs":"apd"|"rpl","result":"...","ls":true|false}. */
    static void onCloudMessage(long sid, String text) {
        ENGINE.execute(() -> {
            try {
                JSONObject frame = new JSONObject(text);
                int code = frame.optInt("code", -1);
                if (code != 0) {
                    fail(sid, XFSpeechConst.REPORT_WS_CL_ERROR(XFSpeechConst.SLSpeechWSError_Error_Fail),
                            frame.optString("message", "cloud error " + code));
                    return;
                }
                JSONObject result = new JSONObject().put("pgs", frame.optString("pgs"))
                        .put("result", frame.optString("result"));
                result(sid, result.toString(), frame.optBoolean("ls"));
            } catch (JSONException e) {
                fail(sid, XFSpeechConst.REPORT_WS_CL_ERROR(XFSpeechConst.SLSpeechWSError_Error_Fail), "bad frame: " + text);
            }
        });
    }

    static void onSocketEnded(long sid, String reason) {
        ENGINE.execute(() -> fail(sid, XFSpeechConst.REPORT_WS_CL_ERROR(XFSpeechConst.SLSpeechWSError_Error_Fail), reason));
    }
}
