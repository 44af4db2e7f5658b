/*
 * Runs an OkHttp request synchronously inside an AsyncExecutor task, using the shared client from
 * HttpClientManager, and reports the outcome through an ICallback. A successful response with a
 * body is read as a string, converted by the callback's parse and passed to onSuccess together
 * with the response. Every other outcome goes to onFailure.
 */
package com.iflytek.speechlib.impl;

import com.iflytek.speechlib.net.HttpClientManager;

import async.AsyncExecutor;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class SimpleRequestExecutor {
    private static final String TAG = "SimpleRequestExecutor";
    /**
     * Fetched once in the constructor and reused for every execute call on this instance.
     */
    private final OkHttpClient mClient;

    public SimpleRequestExecutor() {
        mClient = HttpClientManager.getInstance().getOkhttpClient();
    }

    /**
     * Returns at once; callbacks run on the executor's thread, not the caller's. A null callback
     * means the outcome is silently dropped.
     */
    public void execute(final Request request, final ICallback callback) {
        AsyncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = mClient.newCall(request).execute();
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            if (callback != null) {
                                // A successful response with no body is reported with an empty
                                // code and message, the same as for an exception.
                                callback.onFailure("", "");
                            }
                        } else {
                            // string() reads the whole body into memory and closes it.
                            String str = body.string();
                            if (callback != null) {
                                callback.onSuccess(callback.parse(str), response);
                            }
                        }
                    } else {
                        // Closed first, so the connection is released; code and message stay readable.
                        response.close();
                        if (callback != null) {
                            callback.onFailure(String.valueOf(response.code()), response.message());
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from the call, from the body read, or from the callback's own
                    // parse or onSuccess all land here. So if onSuccess throws, onFailure is
                    // called after it.
                    if (callback != null) {
                        callback.onFailure("", "");
                    }
                }
            }
        });
    }

    /**
     * T is the parsed type; parse runs on the worker thread just before onSuccess.
     */
    public interface ICallback<T> {
        T parse(String response);

        void onSuccess(T object, Response response);

        void onFailure(String code, String message);
    }

}
