// Stand-in for the speech engine's native side (libspeechlib): answers of the registered net
// service, routed to whoever asked under that request id.
package com.iflytek.speechlib.jniimpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XFSpeechNetServiceUtil {
    interface Answer {
        void onAnswer(boolean ok, String response);
    }

    private static final Map<Long, Answer> PENDING = new ConcurrentHashMap<>();

    private XFSpeechNetServiceUtil() {
    }

    static void expect(long requestId, Answer answer) {
        PENDING.put(requestId, answer);
    }

    public static void onRequestResponse(long sid, boolean status, String resp) {
        Answer answer = PENDING.remove(sid);
        if (answer != null) {
            answer.onAnswer(status, resp);
        }
    }
}
