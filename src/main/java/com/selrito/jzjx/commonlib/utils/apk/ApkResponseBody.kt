/*
 * Wraps a response body to report download progress. The total length is announced at
 * construction, and each read through source() reports the running byte count and whether the end
 * was reached. The counting source is created lazily and then reused, so its count keeps growing
 * across calls to source().
 */
package com.selrito.jzjx.commonlib.utils.apk

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

class ApkResponseBody
constructor(private val responseBody: ResponseBody, private val apkListener: ApkListener? = null) : ResponseBody() {

    init {
        // Fires while the interceptor builds the response, before any body bytes are read.
        // contentLength may be -1 when the length is unknown.
        apkListener?.onPreExecute(contentLength())
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    private var bufferedSource: BufferedSource? = null

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = countSource(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    private fun countSource(source: Source): Source {
        return object: ForwardingSource(source) {
            /**
             * Counts only this response's bytes; ApkManager adds the resume offset.
             */
            var currentBytes = 0L
            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                // At end of stream read returns -1, which adds nothing, and that final update
                // carries done = true.
                currentBytes += bytesRead.takeIf { it != -1L } ?: 0
                apkListener?.update(currentBytes, bytesRead == -1L)
                return bytesRead
            }
        }
    }
}
