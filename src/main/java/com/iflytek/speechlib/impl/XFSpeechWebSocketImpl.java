/*
 * Bridges a native speech engine to OkHttp WebSockets. Each connection is identified by a numeric
 * sid returned at once from open, while the socket is built later on the mHandler worker. Four
 * maps tie sids to sockets, to the native session thread id and to whether any server event has
 * arrived yet. One shared listener posts every OkHttp callback back onto mHandler, finds the sid
 * and forwards the event to XFSpeechWebSocketUtil. A delayed check reports a failure if nothing
 * arrives within 8 seconds, and close, failure or closed events clear the per-sid entries.
 */
package com.iflytek.speechlib.impl;

import android.os.Process;
import android.text.TextUtils;

import com.iflytek.speechlib.jniimpl.XFSpeechWebSocketUtil;
import com.iflytek.speechlib.jniinterface.XFSpeechWebSocket;
import com.iflytek.speechlib.net.HttpClientManager;
import com.iflytek.speechlib.net.TimeoutConfig;

import handler.WorkerHandler;
import logging.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class XFSpeechWebSocketImpl implements XFSpeechWebSocket {
    private static final String TAG = "SpeechLib";

    /**
     * Created lazily by initListener and shared by every socket; each callback tells sockets apart
     * by looking the socket up in mWebSocketSids.
     */
    private WebSocketListener mListener;
    private boolean mIsFirst = false;
    /**
     * Every map below is read and written inside runnables posted to this handler, including the
     * forwarding methods as they are called here.
     */
    private WorkerHandler mHandler = new WorkerHandler("XFSpeechWebSocketImpl", Process.THREAD_PRIORITY_DEFAULT);

    /**
     * Reverse lookup from socket to sid, used by the listener; it is filled together with
     * mWebSockets and cleared with it on failure or close.
     */
    private HashMap<WebSocket, Long> mWebSocketSids = new HashMap<>();
    private HashMap<Long, WebSocket> mWebSockets = new HashMap<>();

    /**
     * False from the moment open runs until the first server event sets it true. The delayed 8
     * second check reads and removes it, and close removes it early so that check stays silent.
     */
    private HashMap<Long, Boolean> mWebSocketsReturnInfo = new HashMap<>();

    /**
     * Native session thread id given to open. Every did* and onHeader call needs it, so once it is
     * removed, later events for that sid are dropped.
     */
    private HashMap<Long, Long> mSidThreadIds = new HashMap<>();

    /**
     * A single builder reused for every connection. buildOKHttpClient changes its DNS setting
     * before each build, so the last ip given decides the resolver for that client.
     */
    private OkHttpClient.Builder mOkHCBuilder;

    /**
     * Starts at 10, so the first open returns 11. The listener's sid <= 0 guard never matches a
     * sid issued here.
     */
    private final AtomicLong mSid = new AtomicLong(10);

    /**
     * A non-empty ip pins the DNS for every host of this client to that address, while an empty
     * one restores system DNS. A null ip fails at length().
     */
    private OkHttpClient buildOKHttpClient(String ip) {
        if (ip.length() > 0) {
            // Resolve every host name to the given IP address
            mOkHCBuilder.dns(hostname -> Arrays.asList(InetAddress.getByName(ip)));
        } else {
            mOkHCBuilder.dns(Dns.SYSTEM);
        }

        return mOkHCBuilder.build();
    }

    /**
     * Takes the shared client's settings with these timeouts but gives it its own ConnectionPool,
     * and pings every 60 seconds to keep idle sockets alive.
     */
    public XFSpeechWebSocketImpl() {
        TimeoutConfig timeoutConfig = new TimeoutConfig(READ_TIMEOUT, WRITE_TIMEOUT, CONNECT_TIMEOUT);
        mOkHCBuilder = HttpClientManager.getInstance().getOkhttpClient(timeoutConfig)
                .newBuilder().connectionPool(new ConnectionPool())
                .pingInterval(PINT_INTERVAL, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close(final long sid) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WebSocket webSocket = mWebSockets.get(sid);
                if (webSocket == null) {
                    return;
                }

                // Dropping the entry first makes the pending 8 second check find no key and report
                // nothing for a socket the caller closed itself.
                mWebSocketsReturnInfo.remove(sid);
                // 1000 is the normal closure code. The maps are cleared later, when onClosed
                // arrives for this socket.
                webSocket.close(1000, "normal");
            }
        });
    }

    /**
     * Forwards only while the sid still has a thread id. The same lookup guards the other
     * forwarding methods, so events after cleanup go nowhere.
     */
    public void didCloseWithCode(long sid, int code, String reason) {
        if (mSidThreadIds.containsKey(sid)) {
            XFSpeechWebSocketUtil.didCloseWithCode(mSidThreadIds.get(sid), sid, code, reason);
        }
    }

    public void didFailWithError(long sid, int code, String reason) {
        if (mSidThreadIds.containsKey(sid)) {
            XFSpeechWebSocketUtil.didFailWithError(mSidThreadIds.get(sid), sid, code, reason);
        }
    }

    public void didReceiveMessage(long sid, String text) {
        if (mSidThreadIds.containsKey(sid)) {
            XFSpeechWebSocketUtil.didReceiveMessage(mSidThreadIds.get(sid), sid, text);
        }
    }

    public void didWriteData(long sid, String requestId, long byteSize) {
        if (mSidThreadIds.containsKey(sid)) {
            XFSpeechWebSocketUtil.didWriteData(mSidThreadIds.get(sid), sid, requestId, byteSize);
        }
    }

    /**
     * Safe to call from every open. Only the first call creates the listener.
     */
    public void initListener() {
        if (mListener != null) {
            return;
        }
        mListener = new WebSocketListener() {
            @Override
            public void onOpen(final WebSocket webSocket, final Response response) {
                super.onOpen(webSocket, response);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Long sid = mWebSocketSids.get(webSocket);
                        if (sid == null || sid <= 0) {
                            return;
                        }
                        // Any event, open included, marks the sid as answered so the timeout check
                        // does not fire.
                        mWebSocketsReturnInfo.put(sid, true);
                        // Response headers become a flat JSON object, e.g. names a, b with values
                        // 1, 2 give {"a":"1","b":"2"}; quotes and backslashes are escaped.
                        StringBuilder headerString = new StringBuilder();
                        headerString.append("{");
                        for (int i = 0, size = response.headers().size(); i < size; i++) {
                            headerString.append("\"").append(jsonEscape(response.headers().name(i))).append("\":");
                            headerString.append("\"").append(jsonEscape(response.headers().value(i))).append("\"");
                            if (i != size - 1) {
                                headerString.append(",");
                            }
                        }
                        headerString.append("}");
                        // Headers are handed over before the open notice, so the native side has
                        // them when it learns the socket is open.
                        onHeader(sid, headerString.toString());
                        webSocketDidOpen(sid);
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final ByteString bytes) {
                super.onMessage(webSocket, bytes);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Long sid = mWebSocketSids.get(webSocket);
                        if (sid == null || sid <= 0) {
                            return;
                        }
                        mWebSocketsReturnInfo.put(sid, true);
                        // Binary frames are decoded as UTF-8 text and delivered through the same
                        // path as text frames.
                        String message = bytes.utf8();
                        if (Logger.isEnabled()) {
                            Logger.log(TAG, "XFSpeechWebSocketImpl " + message);
                        }
                        didReceiveMessage(sid, message);
                    }
                });
            }

            @Override
            public void onMessage(final WebSocket webSocket, final String text) {
                super.onMessage(webSocket, text);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Long sid = mWebSocketSids.get(webSocket);
                        if (sid == null || sid <= 0) {
                            return;
                        }
                        mWebSocketsReturnInfo.put(sid, true);
                        if (Logger.isEnabled()) {
                            Logger.log(TAG, "XFSpeechWebSocketImpl " + text);
                        }
                        didReceiveMessage(sid, text);
                    }
                });
            }

            @Override
            public void onFailure(final WebSocket webSocket, final Throwable t, final Response response) {
                super.onFailure(webSocket, t, response);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Long sid = mWebSocketSids.get(webSocket);
                        if (sid == null || sid <= 0) {
                            return;
                        }
                        // Without a response, as with a network error, the code stays -1 and the
                        // reason is the throwable's text. Otherwise the HTTP status code is used.
                        int code = -1;
                        String reason;
                        if (response == null) {
                            reason = t.toString();
                        } else {
                            if (response.body() != null) {
                                reason = response.body().toString();
                            } else {
                                reason = response.toString();
                            }
                            code = response.code();
                        }

                        mWebSocketsReturnInfo.put(sid, true);
                        didFailWithError(sid, code, reason);
                        // All three maps are cleared for this sid. The return flag stays, and the
                        // delayed check removes it later.
                        mWebSocketSids.remove(webSocket);
                        mWebSockets.remove(sid);
                        mSidThreadIds.remove(sid);
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Nothing is reported here. The caller hears of the close only through onClosed.
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(final WebSocket webSocket, final int code, final String reason) {
                super.onClosed(webSocket, code, reason);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Long sid = mWebSocketSids.get(webSocket);
                        if (sid == null || sid <= 0) {
                            return;
                        }
                        mWebSocketsReturnInfo.put(sid, true);
                        didCloseWithCode(sid, code, reason);
                        mWebSocketSids.remove(webSocket);
                        mWebSockets.remove(sid);
                        mSidThreadIds.remove(sid);
                    }
                });
            }
        };
    }

    public void onHeader(long sid, String headers) {
        if (mSidThreadIds.containsKey(sid)) {
            XFSpeechWebSocketUtil.onHeader(mSidThreadIds.get(sid), sid, headers);
        }
    }

    @Override
    public long open(final String url, final String ip, final int port, final double timeout, final String headers, final long sessionThreadId) {
        // The sid is allocated on the calling thread so it can be returned at once, before the
        // socket exists. Calls with it are queued on mHandler after this setup.
        final long sid = mSid.incrementAndGet();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (Logger.isEnabled()) {
                    Logger.log(TAG, "XFSpeechWebSocketImpl " + url + " ip : " + ip + " port : " + port);
                }
                // Marked as not yet answered. A listener event flips this to true.
                mWebSocketsReturnInfo.put(sid, false);
                initListener();
                Request.Builder requestBuilder = new Request.Builder();
                updateHeader(requestBuilder, headers);
                Request request = requestBuilder.url(url).build();
                // newWebSocket starts connecting in the background. Events arrive on the listener
                // and are posted back to mHandler, so they run after the maps below are filled.
                WebSocket webSocket = buildOKHttpClient(ip).newWebSocket(request, mListener);
                mWebSocketSids.put(webSocket, sid);
                mWebSockets.put(sid, webSocket);

                mSidThreadIds.put(sid, sessionThreadId);

                mIsFirst = true;
            }
        });

        // Report a failure if the socket has not answered after 8 seconds
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing key means close already ran. In that case nothing is reported.
                if (mWebSocketsReturnInfo.containsKey(sid)) {
                    Boolean isReturn = mWebSocketsReturnInfo.get(sid);
                    // False means no open, message, failure or close arrived in 8 seconds, so a
                    // failure with code -1 is reported. The socket itself is not closed here.
                    if (!isReturn) {
                        didFailWithError(sid, -1, "webSocket nothing return");
                    }
                    mWebSocketsReturnInfo.remove(sid);
                }
            }
        }, 8 * 1000);
        return sid;
    }

    @Override
    public void sendData(final long sid, final byte[] data, final int bytesToRead) {
        // A null array is dropped before anything is posted. The whole array is sent and
        // bytesToRead plays no part.
        if (data == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WebSocket webSocket = mWebSockets.get(sid);
                if (webSocket == null) {
                    return;
                }
                // Sent as one binary frame. If the sid has no socket, because it was never opened
                // or already cleaned up, the data is discarded.
                webSocket.send(ByteString.of(data));
            }
        });
    }

    @Override
    public void sendText(final long sid, final String requestId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                WebSocket webSocket = mWebSockets.get(sid);
                if (webSocket == null) {
                    return;
                }
                // The string goes out as a text frame exactly as given.
                webSocket.send(requestId);
                if (Logger.isEnabled()) {
                    Logger.log(TAG, "XFSpeechWebSocketImpl " + requestId);
                }
            }
        });
    }

    public void webSocketDidOpen(long sid) {
        if (mSidThreadIds.containsKey(sid)) {
            XFSpeechWebSocketUtil.webSocketDidOpen(mSidThreadIds.get(sid), sid);
        }
    }

    /** Escapes backslashes and quotes, so the text fits inside a JSON string. */
    private static String jsonEscape(String text) {
        // Backslashes are doubled first so the backslashes added for quotes are not doubled again.
        // For example a"b\ becomes a\"b\\.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Expects one header per line separated by \n, split at the first colon. For example "Host:
     * x\nX-Id:7" adds Host with value " x" and X-Id with value "7". Each line must contain a colon
     * for the substring calls to work.
     */
    private void updateHeader(Request.Builder requestBuilder, String headers) {
        if (!TextUtils.isEmpty(headers)) {
            String[] headerList = headers.split("\n");

            for (String header : headerList) {
                int position = header.indexOf(":");
                String key = header.substring(0, position);
                String value = header.substring(position + 1);
                requestBuilder.addHeader(key, value);
            }
        }
    }

    /**
     * All timeouts and the ping interval are in milliseconds. The first three feed the
     * TimeoutConfig in the constructor.
     */
    public static final int READ_TIMEOUT = 30 * 1000;
    public static final int WRITE_TIMEOUT = 10 * 1000;
    public static final int CONNECT_TIMEOUT = 5 * 1000;
    public static final int PING_TIMEOUT = 10 * 1000;
    public static final int PINT_INTERVAL = 60 * 1000;
}
