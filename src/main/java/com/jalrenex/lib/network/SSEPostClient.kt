/*
 * Opens a server-sent event stream by POSTing a JSON body and hands the events to the caller's
 * listener. An instance keeps only the latest EventSource, so a second connect replaces the
 * reference without cancelling the earlier stream, and disconnect cancels only the latest one.
 */
package com.jalrenex.lib.network

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

class SSEPostClient {

    /**
     * A plain client without CustomInterceptor, so no auth, device or school headers are added.
     */
    private val client: OkHttpClient = OkHttpClient.Builder().build()
    private var eventSource: EventSource? = null

    fun connect(url: String, postData: String, listener: EventSourceListener) {
        val requestBody: RequestBody = postData.toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        val factory = EventSources.createFactory(client)
        eventSource = factory.newEventSource(request, listener)
    }

    fun disconnect() {
        eventSource?.cancel()
    }
}
