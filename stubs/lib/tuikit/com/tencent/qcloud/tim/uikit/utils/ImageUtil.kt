// Stand-in for the legacy TUIKit: stores a bitmap as a JPEG file.
package com.tencent.qcloud.tim.uikit.utils

import android.graphics.Bitmap
import java.io.File

object ImageUtil {
    /** Returns the file's path, or null when there is no file or it cannot be written. */
    fun storeBitmap(file: File?, bitmap: Bitmap): String? {
        if (file == null) return null
        return runCatching {
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            file.absolutePath
        }.getOrNull()
    }
}
