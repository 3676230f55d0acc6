/*
 * Wraps an InputStream as an OkHttp request body whose mime string is parsed in contentType and
 * whose bytes are streamed out in writeTo.
 */
package com.jalrenex.lib.network.body

import java.io.InputStream
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * 基于 InputStream，支持大文件进行上传
 */
class InputStreamRequestBody(
    private val mimeType: String,
    private val inputStream: InputStream
) : RequestBody() {

    override fun contentType(): MediaType? {
        return mimeType.toMediaType()
    }

    override fun writeTo(sink: BufferedSink) {
        // Copies until the stream is exhausted; the stream is not closed here.
        sink.writeAll(inputStream.source())
    }

}
