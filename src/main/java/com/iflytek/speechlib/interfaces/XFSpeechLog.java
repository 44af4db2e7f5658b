package com.iflytek.speechlib.interfaces;

import java.util.HashMap;

/**
 * A caller's log of recognizer sessions: it receives the logs the library produces and answers the
 * library's questions about a session.
 */
public interface XFSpeechLog {
    CancelInfo getCancelInfo(long sid);

    void onDebugLogProduce(String filePath);

    long getUserStartVoiceTime(long sid);

    MicroOpenInfo getMicrophoneOpenInfo(long sid);

    void onVoiceLogProduce(long sid, long subSid, String log);

    HashMap<String, String> getExtraInfo(long sid, long subSid);

    /** Why and when the caller cancelled a session. */
    class CancelInfo {
        public int cancelType;
        public long cancelTime;
    }

    /** How opening the microphone went. */
    class MicroOpenInfo {
        public boolean success;
        public long openTime;
    }
}
