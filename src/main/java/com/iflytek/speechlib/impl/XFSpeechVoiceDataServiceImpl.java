/*
 * Forwards voice-data requests (delete, download, upload, cloud ID) to
 * XFSpeechVoiceDataServiceUtil, each returning a request ID, and delivers results on the common
 * handler to the callback set by setCallBack. Download IDs are recorded in mDownInfo. A successful
 * callback for one of them has its payload Base64-decoded and read as GBK text before delivery,
 * and its ID is removed; other results pass through unchanged.
 */
package com.iflytek.speechlib.impl;

import android.util.Base64;

import com.iflytek.speechlib.interfaces.XFSpeechVoiceDataService;
import com.iflytek.speechlib.jniimpl.XFSpeechVoiceDataServiceUtil;
import com.iflytek.speechlib.jniinterface.XFSpeechVoiceDataServiceJni;

import handler.WorkerHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class XFSpeechVoiceDataServiceImpl implements XFSpeechVoiceDataServiceJni {

    private XFSpeechVoiceDataService.ICallBack mCallBack;
    /**
     * Maps a download request ID to true. It is created on the first typed downloadData call, so
     * it is null until then and no decoding happens.
     */
    private HashMap<Long, Boolean> mDownInfo;
    private WorkerHandler mHandler = XFSpeechLibHandlerManager.getCommonHandler();

    public long deleteData(int voiceDataType, String cloudID) {
        return XFSpeechVoiceDataServiceUtil.deleteData(voiceDataType, cloudID);
    }

    public long downloadData(int voiceDataType, String cloudID) {
        return XFSpeechVoiceDataServiceUtil.downloadData(voiceDataType, cloudID);
    }


    @Override
    public void onVoiceDataProcessCallBack(final long sessin, final String jsonstr, final int errCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String result = jsonstr;
                // downloaded data arrives Base64-encoded GBK text
                if (errCode == 0 && mDownInfo != null) {
                    // Reached only with errCode 0, so a failed download leaves its ID in the map.
                    if (mDownInfo.containsKey(sessin) && mDownInfo.get(sessin)) {
                        byte[] byteResult = Base64.decode(result, Base64.DEFAULT);
                        try {
                            result = new String(byteResult, "GBK");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        mDownInfo.remove(sessin);
                    }

                }
                if (mCallBack != null) {
                    mCallBack.onVoiceDataProcessCallBack(sessin, result, errCode);
                }
            }
        });
    }

    public void registerUtil(XFSpeechVoiceDataServiceImpl voiceDataService) {
        XFSpeechVoiceDataServiceUtil.registerUtil(voiceDataService);
    }

    public void registerJNI() {
        registerUtil(this);
    }

    public long requestVoiceCloudID(String jsonstr) {
        return XFSpeechVoiceDataServiceUtil.requestVoiceCloudID(jsonstr);
    }

    public void setCallBack(XFSpeechVoiceDataService.ICallBack callBack) {
        this.mCallBack = callBack;
    }

    public void setConfig(String configStr) {
        XFSpeechVoiceDataServiceUtil.setConfig(configStr);
    }

    public long uploadData(int dataType, String cloudID, String dataStr) {
        return XFSpeechVoiceDataServiceUtil.uploadData(dataType, cloudID, dataStr);
    }

    public Long deleteData(XFSpeechVoiceDataService.XFVoiceDataType dataType, String cloudID) {
        // The enum's ordinal is the int code passed on, so the declaration order of
        // XFVoiceDataType constants fixes the values sent; the first constant is sent as 0.
        return deleteData(dataType.ordinal(), cloudID);
    }

    public Long downloadData(XFSpeechVoiceDataService.XFVoiceDataType dataType, String cloudID) {
        long requestId = downloadData(dataType.ordinal(), cloudID);
        if (mDownInfo == null) {
            mDownInfo = new HashMap<>();
        }
        mDownInfo.put(requestId, true);
        return requestId;
    }

    public Long uploadData(XFSpeechVoiceDataService.XFVoiceDataType dataType, String cloudID, String dataStr) {
        return uploadData(dataType.ordinal(), cloudID, dataStr);
    }
}
