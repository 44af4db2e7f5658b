/*
 * Serves HTTP and DNS requests for the native speech library. Each request takes a new id from an
 * incrementing counter, and the id is returned immediately. HTTP requests are built on the common
 * handler and sent through SimpleRequestExecutor, while DNS lookups run on AsyncExecutor. Every
 * outcome goes through onResponse, which posts it to the common handler and passes the id, success
 * flag and text to XFSpeechNetServiceUtil.onRequestResponse.
 */
package com.iflytek.speechlib.impl;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.speechlib.jniimpl.XFSpeechNetServiceUtil;
import com.iflytek.speechlib.jniinterface.XFSpeechNetService;

import async.AsyncExecutor;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;

public class XFSpeechNetServiceImpl implements XFSpeechNetService {
    private Handler mHander;
    /**
     * Last id handed out; the first request gets 1.
     */
    private long mCurSid = 0;

    /**
     * Created on the first HTTP request, then reused for all later ones.
     */
    private SimpleRequestExecutor mExecutor;
    private Gson mGson;

    public XFSpeechNetServiceImpl() {
        mHander = XFSpeechLibHandlerManager.getCommonHandler();
        mGson = new Gson();
    }

    @Override
    public long requestNetInfo(final String url, final String method, final String header, final byte[] body, final int bodyLen, final int timeout) {
        // The id is taken before posting so the caller can match the later response to it.
        final long tmpSid = ++mCurSid;
        mHander.post(new Runnable() {
            @Override
            public void run() {
                executeRequestNetInfo(tmpSid, url, method, header, body, bodyLen, timeout);
            }
        });
        return tmpSid;
    }

    @Override
    public long requestLocalDnsInfo(final String domain) {
        final long tmpSid = ++mCurSid;
        AsyncExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // A null or empty domain fails at once with "null domain" and no lookup is
                // attempted.
                if (domain == null || domain.length() == 0) {
                    onResponse(tmpSid, false, "null domain");
                    return;
                }

                String jsonStr = "";
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(domain);
                    JsonArray array = new JsonArray();
                    for (InetAddress address : addresses) {
                        String hostAddress = address.getHostAddress();
                        if (TextUtils.isEmpty(hostAddress)) {
                            continue;
                        }
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("ip", hostAddress);
                        array.add(jsonObject);
                    }
                    // Produces an array of objects, each with an ip field. If every host address
                    // was empty the result is "[]", whose length is 2, so it still counts as
                    // success.
                    jsonStr = array.toString();
                } catch (Exception e) {
                    //拦截一切异常
                }

                // jsonStr stays empty only when the lookup or JSON building threw; that case is
                // reported as "local parse fail".
                if (jsonStr.length() > 0) {
                    onResponse(tmpSid, true, jsonStr);
                } else {
                    onResponse(tmpSid, false, "local parse fail");
                }
            }
        });
        return tmpSid;
    }

    /**
     * Runs on the common handler thread. header is a JSON object of name-to-value strings, and
     * each pair is appended with addHeader rather than replacing an earlier value.
     */
    private void executeRequestNetInfo(final long sid, String url, String method, String header, final byte[] body, final int bodyLen, int timeout) {
        Request.Builder builder = new Request.Builder().url(url);
        if (header != null && header.length() > 0) {
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> headerMap = mGson.fromJson(header, type);
            if (headerMap.size() > 0) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        RequestBody requestBody = null;
        // A body is attached only when bodyLen is positive and body is non-null; otherwise
        // requestBody stays null.
        if (bodyLen > 0 && body != null) {
            requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    // Every body is labelled application/json, whatever its bytes are.
                    return MediaType.parse("application/json");
                }

                @Override
                public void writeTo(BufferedSink bufferedSink) throws IOException {
                    if (body != null && bodyLen > 0) {
                        // Writes only the first bodyLen bytes, so body may be longer than the
                        // payload; bodyLen must not exceed body.length.
                        bufferedSink.write(body, 0, bodyLen);
                    }
                }
            };
        }
        // OkHttp rejects a body for GET and HEAD and requires one for POST, PUT and PATCH; such a
        // request is answered as failed under its id.
        try {
            builder.method(method, requestBody);
        } catch (IllegalArgumentException e) {
            onResponse(sid, false, e.getMessage());
            return;
        }

        SimpleRequestExecutor.ICallback callback = new SimpleRequestExecutor.ICallback() {
            @Override
            public Object parse(String response) {
                // Identity parse: the raw body string is passed on unchanged.
                return response;
            }

            @Override
            public void onSuccess(Object object, Response response) {
                // Runs on the executor thread; onResponse moves the result onto the common
                // handler.
                String responsStr = object.toString();
                onResponse(sid, true, responsStr);
            }

            @Override
            public void onFailure(String code, String message) {
                // Only the message is forwarded. It is the HTTP status message for a non-2xx
                // response and empty for the other failures.
                onResponse(sid, false, message);
            }
        };
        Request request = builder.build();
        // Only reached from the common handler thread, so a single executor is created.
        if (mExecutor == null) {
            mExecutor = new SimpleRequestExecutor();
        }
        mExecutor.execute(request, callback);

    }

    /**
     * Every response, whichever thread produced it, reaches XFSpeechNetServiceUtil on the common
     * handler thread, one at a time.
     */
    private void onResponse(final long sid, final boolean result, final String response) {
        mHander.post(new Runnable() {
            @Override
            public void run() {
                onRequestResponse(sid, result, response);
            }
        });
    }

    public void onRequestResponse(long sid, boolean status, String resp) {
        XFSpeechNetServiceUtil.onRequestResponse(sid, status, resp);
    }
}
