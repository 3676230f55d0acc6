/*
 * Wraps one OkHttp WebSocket to the API base URL; start must run before send or close, which do
 * nothing until then.
 */
package com.jalrenex.lib.network

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class WebSocketClient {

    private var webSocket: WebSocket? = null

    fun start(listener: WebSocketListener) {
        // A fresh client on each start, without CustomInterceptor, so the handshake carries no
        // auth headers.
        val client = OkHttpClient.Builder().build()
        val request = Request.Builder().url(HttpConstants.getBaseUrl()).build()
        webSocket = client.newWebSocket(request, listener)
    }

    fun send(text: String) {
        webSocket?.send(text)
    }

    fun close() {
        // 1000 is the normal-closure code.
        webSocket?.close(1000, "close")
    }
}
