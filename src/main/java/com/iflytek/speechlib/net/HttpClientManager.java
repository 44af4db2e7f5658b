/*
 * Gives the process one OkHttpClient through an eagerly created singleton, and derives clients
 * with other timeouts from it on request.
 */
package com.iflytek.speechlib.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The speech library's one OkHttp client; a client with other timeouts shares its pool.
 */
public final class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();
    private final OkHttpClient client = new OkHttpClient();

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkhttpClient() {
        return client;
    }

    /**
     * Each call builds a fresh client; the TimeoutConfig values are taken as milliseconds, OkHttp
     * reads 0 as no timeout and rejects negative values.
     */
    public OkHttpClient getOkhttpClient(TimeoutConfig config) {
        return client.newBuilder()
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .build();
    }
}
