/*
 * Describes a local image by its file paths and an upload-and-recognition state, which is read
 * from status and extraID.
 */
package com.jalrenex.lib.entity

import com.jalrenex.lib.enums.RecognitionStatus
import kotlin.random.Random

data class LocalImageEntity(
    val localID: Int = Random.nextInt(),
    val fileName: String,
    val uri: String,
    private val filePath: String,
    private val compressPath: String?,
    val extraID: Int? = null,
    val status: RecognitionStatus?
) {

    /**
     * Uses the compressed copy when present, else the original file.
     */
    fun availablePath(): String =
        compressPath ?: filePath

    fun isUpload(): Boolean =
        status != RecognitionStatus.UPLOAD_IDLE && extraID != null

    /**
     * A null status with a non-null extraID passes every check, so it counts as verified and also
     * as an exception.
     */
    fun isVerified(): Boolean =
        status != RecognitionStatus.UPLOAD_IDLE
                && status != RecognitionStatus.RECOGNIZE_IDLE
                && status != RecognitionStatus.RECOGNIZING
                && extraID != null

    fun isException(): Boolean =
        isVerified() && status != RecognitionStatus.NORMAL
}
