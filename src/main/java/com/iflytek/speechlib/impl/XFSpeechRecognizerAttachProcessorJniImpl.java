/*
 * Lets an optional processor rework each session result before it is reported. processOneSession,
 * running on the work handler, gives the result to the processor with onProcessEnd as its
 * completion callback. With no processor set, it reports the result straight back with status 0.
 * onProcessEnd reposts to the handler and ends in
 * XFSpeechRecognizerAttachProcessorUtil.onOneProcessEnd.
 */
package com.iflytek.speechlib.impl;

import android.os.Handler;

import com.iflytek.speechlib.interfaces.service.XFSpeechRecognizerAttachProcessor;
import com.iflytek.speechlib.jniimpl.XFSpeechRecognizerAttachProcessorUtil;
import com.iflytek.speechlib.jniinterface.XFSpeechRecognizerAttachProcessorJni;

public class XFSpeechRecognizerAttachProcessorJniImpl implements XFSpeechRecognizerAttachProcessor.XFSpeechRecognizerAttachProcessorCallBack, XFSpeechRecognizerAttachProcessorJni {
    private static final String TAG = "AttachProcessorUtil";
    private Handler mHandler = XFSpeechLibHandlerManager.getWorkHandler();
    private XFSpeechRecognizerAttachProcessor mProcessor;

    @Override
    public long needAttachProcess() {
        // Answers as a long: 1 when a processor is set and 0 otherwise.
        return mProcessor!=null?1:0;
    }

    public void onOneProcessEnd(long sid, long subSid, boolean isLast, int result, String sessionResult) {
        XFSpeechRecognizerAttachProcessorUtil.onOneProcessEnd(sid,subSid,isLast,result,sessionResult);
    }


    @Override
    public void onProcessEnd(final Long sid, final Long sudSid, final boolean isLast, final int status, final String result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onOneProcessEnd(sid,sudSid,isLast,status,result);
            }
        });
    }

    @Override
    public void processOneSession(final long sid, final long subSid, final boolean isLast, final String sessionResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(mProcessor!=null){
                    // The method reference makes the processor's completion hop back onto the
                    // handler through onProcessEnd.
                    mProcessor.processOneSession(sid, subSid, isLast,  sessionResult,XFSpeechRecognizerAttachProcessorJniImpl.this :: onProcessEnd);
                }else {
                    onProcessEnd(sid,subSid,isLast,0,sessionResult);
                }
            }
        });

    }

    public void registerUtil(XFSpeechRecognizerAttachProcessorJniImpl processor) {
        XFSpeechRecognizerAttachProcessorUtil.registerUtil(processor);
    }

    public void registerJNI() {
        registerUtil(this);
    }


    public void setAttachProcess(XFSpeechRecognizerAttachProcessor mProcessor) {
        this.mProcessor = mProcessor;
    }
}
