// Stand-in for the speech engine's native side (libspeechlib): where XFSpeechWebSocketImpl reports
// a socket's events; the thread id is the recognizer session that opened it.
package com.iflytek.speechlib.jniimpl;

public final class XFSpeechWebSocketUtil {
    private XFSpeechWebSocketUtil() {
    }

    public static void webSocketDidOpen(long sessionThreadId, long sid) {
    }

    public static void onHeader(long sessionThreadId, long sid, String headers) {
    }

    public static void didWriteData(long sessionThreadId, long sid, String requestId, long byteSize) {
    }

    public static void didReceiveMessage(long sessionThreadId, long sid, String text) {
        XFSpeechRecognizerUtil.onCloudMessage(sessionThreadId, text);
    }

    /** A socket that closes before the session's last result ends the session with an error. */
    public static void didCloseWithCode(long sessionThreadId, long sid, int code, String reason) {
        XFSpeechRecognizerUtil.onSocketEnded(sessionThreadId, "socket closed " + code + " " + reason);
    }

    public static void didFailWithError(long sessionThreadId, long sid, int code, String reason) {
        XFSpeechRecognizerUtil.onSocketEnded(sessionThreadId, "socket failed " + code + " " + reason);
    }
}
