/*
 * Builds a job with chained setters, then launch runs each loaded Uri on its own thread. For each
 * one it reads the bounds, picks a power-of-two sample size, decodes, encodes to JPEG, lowers
 * quality until the result fits, and writes the file under cacheDir/luban. Listener calls are
 * posted to the main looper, one onStart per source, so n images give n onStart calls. Setters
 * belong before launch, because the worker threads read these fields while they run.
 */
package com.jalrenex.lib.util.luban

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import kotlin.concurrent.thread

/**
 * Compresses images to JPEG in the app's cache: scales a large picture down by a power of two
 * until its long side is at most [MAX_SIDE], then lowers the quality step by step until the file
 * fits the size limit.
 */
class Luban private constructor(private val context: Context) {

    fun interface OnRenameListener {
        fun rename(filePath: String): String
    }

    fun interface CompressionPredicate {
        fun apply(path: String?): Boolean
    }

    private val sources = mutableListOf<Uri>()
    /**
     * The limit is in KB: 1024 means the loop stops once the JPEG is at most 1,048,576 bytes, or
     * once quality can drop no further.
     */
    private var maxOutputKB = 1024
    private var computer: CompressionComputer? = null
    private var renameListener: OnRenameListener? = null
    private var predicate: CompressionPredicate? = null
    private var listener: OnNewCompressListener? = null
    private val main = Handler(Looper.getMainLooper())

    fun load(uri: Uri): Luban = apply { sources.add(uri) }

    fun load(uris: List<Uri>): Luban = apply { sources.addAll(uris) }

    fun setMaxOutputSize_KB(size: Int): Luban = apply { maxOutputKB = size }

    fun setComputer(computer: CompressionComputer): Luban = apply { this.computer = computer }

    fun setRenameListener(listener: OnRenameListener): Luban = apply { renameListener = listener }

    fun filter(predicate: CompressionPredicate): Luban = apply { this.predicate = predicate }

    fun setCompressListener(listener: OnNewCompressListener): Luban = apply { this.listener = listener }

    /**
     * Compresses every loaded image off the main thread; the listener hears on the main thread.
     */
    fun launch() {
        sources.forEach { uri ->
            val source = uri.toString()
            main.post { listener?.onStart() }
            // Each image gets its own thread, with no cap on how many run at once.
            thread {
                try {
                    // A filter that returns false skips compression and reports a null file. With
                    // no filter, or a filter returning true, the image is compressed.
                    val file = if (predicate?.apply(source) == false) null else compress(uri)
                    main.post { listener?.onSuccess(source, file) }
                } catch (e: Throwable) {
                    // A failure in the filter, decode or write becomes onError for that source
                    // only; the other images carry on.
                    main.post { listener?.onError(source, e) }
                }
            }
        }
    }

    private fun compress(uri: Uri): File {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // inJustDecodeBounds reads only the dimensions, so a second stream is opened below to
        // decode the pixels.
        resolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sampleSize = 1
        // Example: for a 4000x3000 image, 4000/1 and 4000/2 are over 1920 but 4000/4 = 1000 is
        // not, so sampleSize ends at 4.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) sampleSize *= 2
        var quality = DEFAULT_QUALITY
        // The computer sees quality 90 and the computed sample size. A missing element, a quality
        // outside 1..100, or a sample size below 1 leaves the computed value in place.
        computer?.calcQualityAndSampleSize(quality, sampleSize)?.let { custom ->
            custom.getOrNull(0)?.takeIf { it in 1..100 }?.let { quality = it }
            custom.getOrNull(1)?.takeIf { it >= 1 }?.let { sampleSize = it }
        }
        val bitmap = resolver.openInputStream(uri)!!.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize })
        } ?: throw IllegalArgumentException("not an image: $uri")
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        // The size loop runs when there is no computer or when calcStrongMode returns true; only
        // an explicit false skips it.
        if (computer?.calcStrongMode() != false) {
            // Each pass drops 10 points and re-encodes the same bitmap. Starting at 90, at most
            // eight passes reach 10, and the loop then stops even if the file is still too large.
            while (out.size() > maxOutputKB * 1024 && quality > MIN_QUALITY) {
                quality -= QUALITY_STEP
                out.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            }
        }
        // The encoded bytes are already in out, so the bitmap can be released before the file is
        // written.
        bitmap.recycle()
        val dir = File(context.cacheDir, "luban").apply { mkdirs() }
        // A name from the rename listener is used exactly as returned, with no .jpg added.
        // Otherwise a timestamp plus a random UUID keeps names distinct across the parallel
        // threads.
        val name = renameListener?.rename(uri.toString()) ?: "${System.currentTimeMillis()}_${UUID.randomUUID()}.jpg"
        return File(dir, name).apply { writeBytes(out.toByteArray()) }
    }

    companion object {
        private const val MAX_SIDE = 1920
        private const val DEFAULT_QUALITY = 90
        private const val MIN_QUALITY = 10
        private const val QUALITY_STEP = 10

        fun with(context: Context): Luban = Luban(context)
    }
}
