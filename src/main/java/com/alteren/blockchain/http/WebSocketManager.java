/*
 * Keeps one OkHttp WebSocket to the URL given at construction and passes its open event and each
 * text frame to one listener. sendMessage does nothing before connect() or after disconnect(). The
 * open headers are kept, and onOpen and setWebSocketListener share the instance lock, so a
 * listener set around the moment of opening is told once, by whichever runs second.
 */
package com.alteren.blockchain.http;

import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

/**
 * @name WebSocketManager
 * @describe 行情推送的 WebSocket（OkHttp）
 * Callbacks arrive on OkHttp's thread, not the UI thread.
 */
public class WebSocketManager {

    public interface WebSocketListener {
        void onConnected(Map<String, List<String>> headers);

        void onTextMessage(String text);
    }

    private final String url;
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket webSocket;
    private WebSocketListener listener;
    /**
     * Null until the handshake succeeds; tells setWebSocketListener whether the socket is already
     * open.
     */
    private Map<String, List<String>> openHeaders;

    public WebSocketManager(String url) {
        this.url = url;
    }

    /** The callers set the listener after connect(): one set after the socket opened still hears onConnected. */
    public synchronized void setWebSocketListener(WebSocketListener listener) {
        this.listener = listener;
        if (openHeaders != null) {
            listener.onConnected(openHeaders);
        }
    }

    public void connect() {
        Request request = new Request.Builder().url(url).build();
        // newWebSocket returns at once while the handshake runs in the background, so onOpen comes
        // later on OkHttp's thread.
        webSocket = client.newWebSocket(request, new okhttp3.WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (WebSocketManager.this) {
                    openHeaders = response.headers().toMultimap();
                    if (listener != null) {
                        listener.onConnected(openHeaders);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (listener != null) {
                    listener.onTextMessage(text);
                }
            }
        });
    }

    public void sendMessage(String message) {
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    public void disconnect() {
        if (webSocket != null) {
            // 1000 is the WebSocket normal-closure status; no reason text is sent.
            webSocket.close(1000, null);
            webSocket = null;
        }
    }
}
