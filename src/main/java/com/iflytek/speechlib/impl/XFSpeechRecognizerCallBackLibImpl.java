/*
 * Relays every recognizer event onto the work handler and then to the application callback given
 * to setCallBack. The null check runs inside each runnable. Events posted while no callback is set
 * are dropped, and a callback set between post and run is the one that receives the event.
 */
package com.iflytek.speechlib.impl;

import android.os.Handler;

import com.iflytek.speechlib.interfaces.XFSpeechRecognizerCallBack;

public class XFSpeechRecognizerCallBackLibImpl implements XFSpeechRecognizerCallBack {
    /**
     * Every event below goes through this handler, so the application callback is invoked on its
     * thread, not on the thread that reported the event.
     */
    private Handler mHandler = XFSpeechLibHandlerManager.getWorkHandler();
    private XFSpeechRecognizerCallBack mCallBack;

    @Override
    public void onError(final long sid, final int errorCode, final String errorDes) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onError(sid, errorCode, errorDes);
                }
            }
        });
    }

    @Override
    public void onResultCallBack(final long sid, final long subSid, final String result, final boolean isFinal) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onResultCallBack(sid, subSid, result, isFinal);
                }
            }
        });
    }

    @Override
    public void onSessionBegin(final long sid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onSessionBegin(sid);
                }
            }
        });
    }

    @Override
    public void onSessionEnd(final long sid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onSessionEnd(sid);
                }
            }
        });

    }

    @Override
    public void onSpecialEvent(final long sid, final long subSid, final int eventType, final int code, final String params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onSpecialEvent(sid, subSid, eventType, code, params);
                }
            }
        });

    }

    @Override
    public void onStopListen(final long sid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onStopListen(sid);
                }
            }
        });

    }

    @Override
    public void onVolumeChange(final long sid, final float volume) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onVolumeChange(sid, volume);
                }
            }
        });

    }

    /**
     * XFSpeechRecognizerImpl.setCallBack forwards here. Passing null stops delivery of events that
     * run afterwards, including ones already posted.
     */
    public void setCallBack(XFSpeechRecognizerCallBack callBack) {
        this.mCallBack = callBack;
    }
}
