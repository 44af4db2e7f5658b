package com.iflytek.speechlib.jniinterface;

/**
 * WebSockets for the native side; events come back through XFSpeechWebSocketUtil.
 */
public interface XFSpeechWebSocket {
    long open(String url, String ip, int port, double timeout, String headers, long sessionThreadId);

    void sendData(long sid, byte[] data, int bytesToRead);

    void sendText(long sid, String text);

    void close(long sid);
}
