/*
 * True for upload-idle, recognize-idle and recognizing statuses; a null id gives false.
 */
package com.jalrenex.lib.util

import com.jalrenex.lib.enums.RecognitionStatus

object RecognitionUtil {
    fun isMarking(id: Int?): Boolean {
        return id == RecognitionStatus.UPLOAD_IDLE.id || id == RecognitionStatus.RECOGNIZE_IDLE.id || id == RecognitionStatus.RECOGNIZING.id
    }
}
