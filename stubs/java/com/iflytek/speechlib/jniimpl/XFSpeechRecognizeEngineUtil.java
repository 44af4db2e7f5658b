// Stand-in for the speech engine's native side (libspeechlib): drives a caller's recognize engine
// through the registered XFSpeechRecognizeEngineJniImpl when the config asks for it
// (controlConfig.esrEnable != 0 and esrConfig.customEsrEngine), and takes its answers. A result
// with flag 2 is the session's last.
package com.iflytek.speechlib.jniimpl;

import com.iflytek.speechlib.impl.XFSpeechRecognizeEngineJniImpl;
import com.iflytek.speechlib.interfaces.XFSpeechConst;

import org.json.JSONException;
import org.json.JSONObject;

public final class XFSpeechRecognizeEngineUtil {
    public static final int RESULT_FLAG_LAST = 2;
    private static XFSpeechRecognizeEngineJniImpl engine;
    private static boolean initialized;

    private XFSpeechRecognizeEngineUtil() {
    }

    public static void registerEngineUtil(XFSpeechRecognizeEngineJniImpl impl) {
        engine = impl;
    }

    static boolean customEngineEnabled(JSONObject config) {
        JSONObject control = config.optJSONObject("controlConfig");
        JSONObject esr = config.optJSONObject("esrConfig");
        return control != null && control.optInt("esrEnable") != 0 && esr != null && esr.optBoolean("customEsrEngine");
    }

    /** Runs on the engine thread when a new config replaces the old one. */
    static void onConfig(JSONObject old, JSONObject next) {
        if (initialized && customEngineEnabled(old) && !customEngineEnabled(next)) {
            engine.unInit();
            initialized = false;
        }
    }

    static String beginSession(String config) {
        if (!initialized) {
            engine.init(config);
            initialized = true;
        }
        return engine.beginSession(config);
    }

    static void writeAudio(String engineSid, byte[] audio, int status) {
        engine.writeAudio(engineSid, audio, audio.length, status);
    }

    static void endSession(String engineSid) {
        engine.endSession(engineSid);
    }

    static void signal(String engineSid, String code) {
        engine.signal(engineSid, code);
    }

    public static void onInitCompleteImpl(int errorCode, String errorDesc) {
        if (errorCode != 0) {
            XFSpeechRecognizerUtil.ENGINE.execute(() -> {
                initialized = false;
                XFSpeechRecognizerUtil.failCurrent(XFSpeechConst.REPORT_LOCAL_ERROR(
                        XFSpeechConst.SLSpeechLocalError_Error_None_Recognize_Engine), errorDesc);
            });
        }
    }

    public static void onUnInitCompleteImpl(int errorCode, String errorDesc) {
    }

    public static void onRecoResultImpl(String sid, String result, int flag, String params) {
        XFSpeechRecognizerUtil.ENGINE.execute(() -> {
            try {
                String wrapped = new JSONObject().put("pgs", "apd").put("result", result).toString();
                XFSpeechRecognizerUtil.result(XFSpeechRecognizerUtil.sidOfEngineSession(sid), wrapped, flag == RESULT_FLAG_LAST);
            } catch (JSONException ignored) {
                // a string always goes into JSON
            }
        });
    }

    public static void onRecoErrorImpl(String sid, int errorCode, String errorDesc) {
        XFSpeechRecognizerUtil.ENGINE.execute(() -> XFSpeechRecognizerUtil.fail(XFSpeechRecognizerUtil.sidOfEngineSession(sid),
                XFSpeechConst.SLSPEECH_REPORT_ERROR(XFSpeechConst.kSLSpeechError_ENGINE_OL,
                        XFSpeechConst.kSLSpeechError_TYPE_Custom, errorCode), errorDesc));
    }

    public static void onRecoStatusChangeImpl(String sid, int status, int code, String params) {
        XFSpeechRecognizerUtil.ENGINE.execute(() -> XFSpeechRecognizerUtil.specialEvent(XFSpeechRecognizerUtil.sidOfEngineSession(sid),
                XFSpeechConst.SLSpeechRecognizeSpecialEvent_InnerSessionStatus, status, params));
    }
}
