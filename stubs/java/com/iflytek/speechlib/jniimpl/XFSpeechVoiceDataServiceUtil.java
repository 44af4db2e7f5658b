// Stand-in for the speech engine's native side (libspeechlib): voice-data requests, each carried
// over HTTP through the registered net service to the voice-data store (the setting
// speechlib.voicedata.url points at it) and answered through the registered
// XFSpeechVoiceDataServiceImpl under the id returned at once.
package com.iflytek.speechlib.jniimpl;

import com.iflytek.speechlib.impl.XFSpeechVoiceDataServiceImpl;
import com.iflytek.speechlib.interfaces.XFSpeechConst;
import com.iflytek.speechlib.jniinterface.XFSpeechNetService;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public final class XFSpeechVoiceDataServiceUtil {
    public static final String STORE_URL_SETTING = "speechlib.voicedata.url";
    public static final int ERROR = XFSpeechConst.REPORT_WS_CL_ERROR(XFSpeechConst.SLSpeechWSError_Error_Fail);
    private static final AtomicLong IDS = new AtomicLong();
    private static XFSpeechVoiceDataServiceImpl service;
    private static JSONObject config = new JSONObject();

    private XFSpeechVoiceDataServiceUtil() {
    }

    public static void registerUtil(XFSpeechVoiceDataServiceImpl impl) {
        service = impl;
    }

    public static void setConfig(String json) {
        try {
            config = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("config is no JSON", e);
        }
    }

    public static long uploadData(int type, String cloudID, String data) {
        return request("POST", "/" + type + "/" + cloudID, data);
    }

    public static long downloadData(int type, String cloudID) {
        return request("GET", "/" + type + "/" + cloudID, null);
    }

    public static long deleteData(int type, String cloudID) {
        return request("DELETE", "/" + type + "/" + cloudID, null);
    }

    public static long requestVoiceCloudID(String json) {
        return request("POST", "/cloudid", json);
    }

    private static long request(String method, String path, String body) {
        long id = IDS.incrementAndGet();
        XFSpeechNetService net = XFSpeechRecognizerUtil.netService();
        if (net == null) {
            new Thread(() -> service.onVoiceDataProcessCallBack(id, "no net service", ERROR)).start();
            return id;
        }
        String url = System.getProperty(STORE_URL_SETTING, "https://iat-api.xfyun.cn/voicedata") + path;
        String header;
        try {
            header = new JSONObject().put("appid", config.optString("appid")).toString();
        } catch (JSONException e) {
            header = "";
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        long netId = net.requestNetInfo(url, method, header, bytes, bytes.length, config.optInt("timeOut"));
        XFSpeechNetServiceUtil.expect(netId, (ok, resp) -> service.onVoiceDataProcessCallBack(id, resp, ok ? 0 : ERROR));
        return id;
    }
}
