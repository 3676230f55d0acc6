/*
 * Callbacks for Luban, each called on the main thread: onStart once per source, then onSuccess or
 * onError.
 */
package com.jalrenex.lib.util.luban

import java.io.File

/**
 * Hears how each image's compression goes; [onSuccess] gets the source and the compressed file
 * (null when the filter left the source as it is).
 */
interface OnNewCompressListener {
    fun onStart()

    fun onSuccess(source: String?, compressFile: File?)

    fun onError(source: String?, e: Throwable?)
}
