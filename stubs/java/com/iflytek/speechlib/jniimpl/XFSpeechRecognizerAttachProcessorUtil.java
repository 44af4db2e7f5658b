// Stand-in for the speech engine's native side (libspeechlib): each session result goes through the
// registered attach processor when it asks for it, and is delivered as the processor hands it back.
package com.iflytek.speechlib.jniimpl;

import com.iflytek.speechlib.impl.XFSpeechRecognizerAttachProcessorJniImpl;

public final class XFSpeechRecognizerAttachProcessorUtil {
    private static XFSpeechRecognizerAttachProcessorJniImpl processor;

    private XFSpeechRecognizerAttachProcessorUtil() {
    }

    public static void registerUtil(XFSpeechRecognizerAttachProcessorJniImpl impl) {
        processor = impl;
    }

    static boolean needProcess() {
        return processor != null && processor.needAttachProcess() != 0;
    }

    static void process(long sid, long subSid, boolean isLast, String result) {
        processor.processOneSession(sid, subSid, isLast, result);
    }

    public static void onOneProcessEnd(long sid, long subSid, boolean isLast, int status, String sessionResult) {
        XFSpeechRecognizerUtil.ENGINE.execute(() -> XFSpeechRecognizerUtil.deliver(sid, subSid, isLast, status, sessionResult));
    }
}
