/*
 * Turns a gallery or camera Uri into a java.io.File the app can read. On Android Q and later, a
 * content Uri is resolved to a name in the external cache dir, and writeFile copies its bytes
 * there. Earlier versions read the media DATA path column and return that file directly. A
 * file-scheme Uri returns its own path in both branches; a missing context, an unknown scheme or a
 * failed lookup gives null.
 */
package com.jalrenex.lib.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlin.random.Random

object FileManager {

    /**
     * sys album and camera uri change to a file
     */
    fun uriToExternalFile(context: Context?, uri: Uri): File? {
        context ?: return null
        val isSyncQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        return if (isSyncQ) {
            val external = uriToFileQ(context, uri) ?: return null
            // A file Uri already names a readable file, so there is nothing to copy.
            if (uri.scheme == "file") return external
            // From Q on, content uri data is copied into a file in the external cache because a
            // readable path cannot be relied on; a failed copy returns null, not a partial file.
            val result = writeFile(context.contentResolver.openInputStream(uri), FileOutputStream(external))
            if (result) external else null
        } else {
            uriToFile(context, uri)
        }
    }

    /**
     * sys >= Q use it, content uri maps to a file in the app cache dir
     * @ content://com.android.providers.media.documents/document/image%3A10028
     */
    private fun uriToFileQ(context: Context, uri: Uri): File? {
        // Only the content branch uses the type map, to turn the provider's MIME type into an
        // extension for a generated name.
        val worker = MimeTypeMap.getSingleton()
        when {
            uri.scheme == "file" -> {
                return uri.path?.takeIf { it.isNotBlank() }?.let {
                    File(it)
                }
            }
            uri.scheme == "content" -> {
                // Uri -> File
                val cursor = context.contentResolver.query(uri, null, null, null, null)
                // The fallback name is a random number below 99999 plus the MIME extension, so two
                // copies can get the same name; the later copy then overwrites the earlier one.
                val generatedName = "${Random.nextInt(0, 99999)}.${worker.getExtensionFromMimeType(context.contentResolver.getType(uri))}"
                val displayName = if (cursor != null && cursor.moveToFirst())
                    lastNameSegment(cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))) ?: generatedName
                else
                    generatedName
                cursor?.close()

                // Only a File object is built here; nothing is written until uriToExternalFile
                // copies the content into it.
                return File("${context.externalCacheDir}${File.separator}${displayName}")
            }
        }
        return null
    }

    /**
     * Keeps only the last path segment of the provider's display name, so the copy lands directly
     * in the cache dir. A blank name, "." or ".." gives null, and the caller then uses the
     * generated name.
     */
    private fun lastNameSegment(name: String?): String? {
        val segment = name?.let { File(it).name } ?: return null
        return segment.takeIf { it.isNotBlank() && it != "." && it != ".." }
    }

    /**
     * sys < Q use it, content uri read path
     */
    private fun uriToFile(context: Context, uri: Uri): File? {
        when {
            uri.scheme.isNullOrBlank() -> {
                return uri.path?.takeIf { it.isNotBlank() }?.let { File(it) }
            }
            uri.scheme == "file" -> {
                return uri.path?.takeIf { it.isNotBlank() }?.let { File(it) }
            }
            uri.scheme == "content" -> {
                // Reads the DATA column, which holds the file path; no row or a blank path gives
                // null.
                val projection = arrayOf(MediaStore.Images.Media.DATA)
                val cursor: Cursor? = context.contentResolver.query(uri, projection, null, null, null)
                val path = if (cursor != null && cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                } else
                    null
                cursor?.close()

                return path?.takeIf { it.isNotBlank() }?.let { File(it) }
            }
            else -> return null
        }
    }

    /**
     * Copies in 8392-byte chunks until read returns -1, then closes both streams. A null stream or
     * any exception during the copy returns false.
     */
    private fun writeFile(inputStream: InputStream?, outputStream: OutputStream?): Boolean {
        try {
            if (inputStream == null) throw Exception("Read Error")
            if (outputStream == null) throw Exception("Write Error")

            val length = 8392
            val bytes = ByteArray(length)
            while (true) {
                val read = inputStream.read(bytes, 0, length)
                if (read == -1)
                    break
                outputStream.write(bytes, 0, read)
            }
            outputStream.close()
            inputStream.close()

            return true
        } catch (e: Exception) {
            return false
        }
    }
}
