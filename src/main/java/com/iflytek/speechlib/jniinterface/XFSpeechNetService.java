package com.iflytek.speechlib.jniinterface;

/**
 * HTTP and DNS for the native side. Each call returns a request id at once; the answer comes back
 * through XFSpeechNetServiceUtil.onRequestResponse under that id.
 */
public interface XFSpeechNetService {
    long requestNetInfo(String url, String method, String header, byte[] body, int bodyLen, int timeout);

    long requestLocalDnsInfo(String domain);
}
