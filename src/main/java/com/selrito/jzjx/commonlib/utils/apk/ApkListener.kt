/*
 * Progress callbacks: the total length once, then the running byte count with a flag that is true
 * at end of stream.
 */
package com.selrito.jzjx.commonlib.utils.apk

interface ApkListener {

    fun onPreExecute(totalLength: Long)

    fun update(currentBytes: Long, done: Boolean)
}
