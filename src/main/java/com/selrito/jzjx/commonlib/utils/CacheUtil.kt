/*
 * Maps a practice image's URL or file name to a file in a practice subfolder of the app's internal
 * cache, and can empty that folder.
 */
package com.selrito.jzjx.commonlib.utils

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.RegexUtils
import java.io.File

object CacheUtil {

    private fun getPracticeCacheFolder(): String {
        return PathUtils.getInternalAppCachePath() + File.separator + "practice" + File.separator
    }

    fun getPracticeCacheImgFile(urlOrFileName: String): File {
        // For a URL, only the text after the last slash is kept, so "a/b/c.png" becomes "c.png"
        // and two URLs with the same last segment share one file.
        val fileName = if (RegexUtils.isURL(urlOrFileName)) {
            urlOrFileName.split("/").last()
        } else {
            urlOrFileName
        }
        return File(getPracticeCacheFolder() + fileName)
    }

    fun clearPracticeCache() {
        FileUtils.deleteAllInDir(getPracticeCacheFolder())
    }


}
