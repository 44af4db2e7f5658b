/*
 * Bridges the native speech log interface to an XFSpeechLog supplied through setSpeechLog. Query
 * methods call that log on the calling thread and turn non-null results into JSON with Gson. They
 * return an empty string, or 0 for the start time, when no log is set or it returns null. Produce
 * notifications are posted to the shared work handler and forwarded to the log from there.
 */
package com.iflytek.speechlib.impl;

import android.os.Handler;

import com.google.gson.Gson;
import com.iflytek.speechlib.interfaces.XFSpeechLog;
import com.iflytek.speechlib.interfaces.XFSpeechLogAdapt;
import com.iflytek.speechlib.jniinterface.XFSpeechLogJni;

import java.util.HashMap;

public class XFSpeechLogJNIImpl implements XFSpeechLogJni {
    private Handler mHandler;
    /**
     * May stay null. The posted runnables read it when they run rather than when posted, so a log
     * set in between still receives the notification.
     */
    private XFSpeechLog mLog;
    private Gson mGson;

    public XFSpeechLogJNIImpl() {
        mHandler = XFSpeechLibHandlerManager.getWorkHandler();
        mGson = new Gson();
    }

    @Override
    public String getCancelInfo(long sid) {
        if (mLog != null) {
            XFSpeechLog.CancelInfo xCancelInfo = mLog.getCancelInfo(sid);
            if (xCancelInfo != null) {
                return mGson.toJson(xCancelInfo);
            }
        }
        return "";
    }

    @Override
    public void onDebugLogProduce(final String filePath) {
        // Posting lets the native caller return without running the log's code on its thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLog != null) {
                    mLog.onDebugLogProduce(filePath);
                }
            }
        });

    }

    @Override
    public long getUserStartVoiceTime(long sid) {
        // 0 is also what a missing log yields, so callers cannot tell it apart from a real zero.
        return mLog != null ? mLog.getUserStartVoiceTime(sid) : 0L;
    }

    @Override
    public String getMicrophoneOpenInfo(long sid) {
        if (mLog != null) {
            XFSpeechLog.MicroOpenInfo microOpenInfo = mLog.getMicrophoneOpenInfo(sid);
            if (microOpenInfo != null) {
                return mGson.toJson(microOpenInfo);
            }
        }
        return "";
    }

    @Override
    public void onVoiceLogProduce(final long sid, final long subSid, final String log) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mLog != null) {
                    mLog.onVoiceLogProduce(sid, subSid, log);
                }
            }
        });

    }

    public void setSpeechLog(XFSpeechLog log) {
        mLog = log;
    }

    @Override
    public String getExtraInfo(long sid, long sub_sid) {
        if (mLog != null) {
            HashMap<String, String> extraInfo = mLog.getExtraInfo(sid, sub_sid);
            if (extraInfo != null) {
                // The map serialises as a flat JSON object, e.g. {"k":"v"} for one entry.
                return mGson.toJson(extraInfo);
            }
        }
        return "";
    }

    public XFSpeechLogAdapt getCustomLogAdapt() {
        // Returns null in every case.
        return null;
    }
}
