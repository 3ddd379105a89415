/*
 * Wraps an OkHttp WebSocket so that a connection can be configured with a URL, headers, a connect
 * timeout, a tag and a listener through a Builder. connect opens the socket asynchronously. The
 * inner OkHttp listener records each lifecycle event in status and forwards it to the
 * OnWebSocketListener with this wrapper as the source. Sending and closing act on the WebSocket
 * that connect created, so connect must come first.
 */
package cc.evdedor.c1.net;

import android.text.TextUtils;

import cc.evdedor.base.util.ContainerUtil;
import cc.evdedor.base.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * 对Okhttp的WebSocket再进行封装，增加对header的支持。
 */
public class NewWebSocketClient {
    private static final String TAG = "NewWebSocketClient";

    private String wsUrl;
    private Map<String, String> headers;
    /**
     * Connect timeout in milliseconds, 8000 by default; the Builder overwrites it on build.
     */
    private int timeout = 8 * 1000;//WebSocket 连接超时时长
    private OnWebSocketListener onWebSocketListener;
    private WebSocket webSocket;
    private Object tag;

    /**
     * Null until the first lifecycle callback arrives; afterwards it holds the latest event, with
     * messages leaving it unchanged.
     */
    private Status status;

    private NewWebSocketClient() {

    }

    public void setOnWebSocketListener(OnWebSocketListener onWebSocketListener) {
        this.onWebSocketListener = onWebSocketListener;
    }

    /**
     * Builds a new OkHttpClient on each call, with a 10-second ping interval so that a silent peer
     * is detected. newWebSocket returns immediately, and the outcome arrives later through onOpen
     * or onFailure.
     */
    public void connect() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .pingInterval(10, TimeUnit.SECONDS)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(wsUrl);
        // Headers are applied only when the map has entries, so a null or empty map sends the
        // plain request.
        if (!ContainerUtil.isEmpty(headers)) {
            requestBuilder.headers(Headers.of(headers));
        }
        webSocket = okHttpClient.newWebSocket(requestBuilder.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, final Response response) {
                Logger.i(TAG, "onOpen,webSocket:" + webSocket);

                status = Status.OPEN;
                if (onWebSocketListener != null) {
                    onWebSocketListener.onOpen(NewWebSocketClient.this, response);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                Logger.i(TAG, "onMessage-text:" + text + ",webSocket:" + webSocket);

                if (onWebSocketListener != null) {
                    onWebSocketListener.onMessage(NewWebSocketClient.this, text);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (onWebSocketListener != null) {
                    onWebSocketListener.onMessage(NewWebSocketClient.this, bytes);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Logger.i(TAG, "onClosing-code:" + code + ",reason:" + reason + ",webSocket:" + webSocket);

                status = Status.CLOSING;
                if (onWebSocketListener != null) {
                    onWebSocketListener.onClosing(NewWebSocketClient.this, code, reason);
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Logger.i(TAG, "onClosed-code:" + code + ",reason:" + reason + ",webSocket:" + webSocket);

                status = Status.CLOSED;
                if (onWebSocketListener != null) {
                    onWebSocketListener.onClosed(NewWebSocketClient.this, code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, Response response) {
                // Logs only the throwable's message, which can be null; the full throwable is
                // still passed to the listener.
                Logger.i(TAG, "onFailure-throwable:" + t.getMessage() + ",webSocket:" + webSocket);

                status = Status.FAILURE;
                if (onWebSocketListener != null) {
                    onWebSocketListener.onFailure(NewWebSocketClient.this, t, response);
                }
            }
        });
        Logger.i(TAG, "create-webSocket:" + webSocket);
    }

    public void close() {
        if (webSocket == null) return;
        // Code 1000 is the WebSocket normal-closure code. This only starts the close handshake, so
        // status changes later through onClosing and onClosed. Before connect, the call does
        // nothing.
        webSocket.close(1000, "正常退出");
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Both send overloads need connect to have been called, since webSocket is only assigned
     * there.
     */
    public void sendMessage(String text) {
        webSocket.send(text);
    }

    public void sendMessage(byte[] data) {
        webSocket.send(ByteString.of(data));
    }

    public static class Builder {
        private String wsUrl;
        private Map<String, String> headers;
        private int timeout = 8 * 1000;//WebSocket 连接超时时长
        private OnWebSocketListener onWebSocketListener;
        private Object tag;

        public Builder setWsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        /**
         * Keeps the caller's map reference, so a later addHeader puts entries into that same map.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder addHeader(String key, String value) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(key, value);
            return this;

        }

        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setOnWebSocketListener(OnWebSocketListener onWebSocketListener) {
            this.onWebSocketListener = onWebSocketListener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Rejects a null or empty URL here, so connect never runs without one; all other settings
         * may stay at their defaults.
         */
        public NewWebSocketClient build() {
            if (TextUtils.isEmpty(wsUrl)) {
                throw new IllegalArgumentException("WebSocket的url不能为空.");
            }
            NewWebSocketClient client = new NewWebSocketClient();
            client.wsUrl = wsUrl;
            client.headers = headers;
            client.timeout = timeout;
            client.onWebSocketListener = onWebSocketListener;
            client.tag = tag;
            return client;
        }
    }

    public enum Status {
        OPEN,
        CLOSING,
        CLOSED,
        FAILURE
    }

    /**
     * Every callback has an empty default body, so subclasses override only the events they need.
     */
    public static abstract class OnWebSocketListener {
        public void onOpen(final NewWebSocketClient NewWebSocketClient, final Response response) {
        }

        public void onMessage(final NewWebSocketClient NewWebSocketClient, final String text) {
        }

        public void onMessage(final NewWebSocketClient NewWebSocketClient, final ByteString bytes) {
        }

        public void onClosing(final NewWebSocketClient NewWebSocketClient, int code, String reason) {
        }

        public void onClosed(final NewWebSocketClient NewWebSocketClient, int code, String reason) {
        }

        public void onFailure(final NewWebSocketClient NewWebSocketClient, final Throwable t, Response response) {
        }
    }
}
