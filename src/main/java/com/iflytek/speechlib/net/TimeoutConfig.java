/*
 * Immutable holder of the three timeouts that HttpClientManager.getOkhttpClient(TimeoutConfig)
 * applies to a derived client; the values are not checked here.
 */
package com.iflytek.speechlib.net;

/**
 * Read, write and connect timeouts in ms.
 */
public class TimeoutConfig {
    public final int readTimeout;
    public final int writeTimeout;
    public final int connectTimeout;

    public TimeoutConfig(int readTimeout, int writeTimeout, int connectTimeout) {
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
        this.connectTimeout = connectTimeout;
    }
}
