/*
 * Sends user word, contact and correction data up to, down from or out of a native service, and
 * routes each asynchronous result back to the caller's ICallBack. The lazily created singleton
 * registers the native layer, installs one shared callback and pushes a JSON config built from the
 * credentials in XFSpeechConst. Each request method then files the caller's callback under the id
 * that the native call returns.
 */
package com.iflytek.speechlib.interfaces;

import com.google.gson.Gson;
import com.iflytek.speechlib.impl.XFSpeechVoiceDataServiceImpl;

import java.util.HashMap;

public class XFSpeechVoiceDataService {

    public interface ICallBack {
        void onVoiceDataProcessCallBack(Long requestid, String data, int err);
    }

    public enum XFVoiceDataType {
        XFVoiceDataType_UserWord,
        XFVoiceDataType_Contact,
        XFVoiceDataType_UserCorrection
    }

    /**
     * mUtil and mCallBack are field initializers, so they already exist here. JNI registration
     * comes first, and the shared callback is set before the config is sent.
     */
    private XFSpeechVoiceDataService() {
        mUtil.registerJNI();
        mGson = new Gson();
        mCallBacks = new HashMap<Long, ICallBack>();
        mUtil.setCallBack(mCallBack);

        XFVoiceDataServiceConfig config = new XFVoiceDataServiceConfig();
        config.appid = new String(XFSpeechConst.wi);
        config.appkey = new String(XFSpeechConst.wk);
        config.appsecret = new String(XFSpeechConst.ws);

        // Gson writes appid, appkey, appsecret and timeOut. timeOut is never set, so it goes out
        // as 0.
        String json = mGson.toJson(config);
        mUtil.setConfig(json);
    }

    public static synchronized XFSpeechVoiceDataService DefaultService() {
        if (mService == null) {
            mService = new XFSpeechVoiceDataService();
        }
        return mService;
    }

    /**
     * The id comes from the native layer, not from this class. If it repeats an earlier id, put
     * replaces that request's callback, and the earlier caller gets no further results.
     */
    public synchronized Long uploadData(XFVoiceDataType type, String data, String upFileLocal, ICallBack callBack) {
        Long requestId = mUtil.uploadData(type, data, upFileLocal);
        mCallBacks.put(requestId, callBack);
        return requestId;
    }

    public synchronized Long downloadData(XFVoiceDataType type, String data, ICallBack callBack) {
        Long requestId = mUtil.downloadData(type, data);
        mCallBacks.put(requestId, callBack);
        return requestId;
    }

    public synchronized Long deleteData(XFVoiceDataType type, String data, ICallBack callBack) {
        Long requestId = mUtil.deleteData(type, data);
        mCallBacks.put(requestId, callBack);
        return requestId;
    }

    public synchronized Long requestVoiceCloudID(String jsonStr, ICallBack callBack) {
        Long requestId = mUtil.requestVoiceCloudID(jsonStr);
        mCallBacks.put(requestId, callBack);
        return requestId;
    }

    private Gson mGson;

    private HashMap<Long, ICallBack> mCallBacks;

    private XFSpeechVoiceDataServiceImpl mUtil = new XFSpeechVoiceDataServiceImpl();
    private ICallBack mCallBack = new ICallBack() {
        @Override
        public void onVoiceDataProcessCallBack(Long requestid, String data, int err) {
            ICallBack callBack = null;
            // Entries are never removed. A request can be reported more than once, and each report
            // reaches the same callback. The requests are synchronized, so a result delivered on
            // another thread waits until its callback is filed.
            synchronized (XFSpeechVoiceDataService.this) {
                if (mCallBacks.containsKey(requestid)) {
                    callBack = mCallBacks.get(requestid);
                }
            }

            if (callBack != null) {
                callBack.onVoiceDataProcessCallBack(requestid, data, err);
            }
        }
    };

    /**
     * Its private constructor leaves only the enclosing class able to create it.
     */
    public static class XFVoiceDataServiceConfig {
        public String appsecret;
        public String appkey;
        public String appid;
        public int timeOut;

        private XFVoiceDataServiceConfig() {
        }
    }

    static XFSpeechVoiceDataService mService;
}
