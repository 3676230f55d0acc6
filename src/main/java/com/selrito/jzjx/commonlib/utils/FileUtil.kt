/*
 * Builds fixed app cache and picture folder paths once, when the object is first used, and hands
 * out File handles beneath them. None of these calls creates a folder or file. Draft files are
 * named "draft_" plus the id.
 */
package com.selrito.jzjx.commonlib.utils

import com.blankj.utilcode.util.PathUtils
import java.io.File

object FileUtil {
    val RECORD_FOLDER = PathUtils.getInternalAppCachePath() + File.separator + "record"
    val UPLOAD_IMG_FOLDER = PathUtils.getInternalAppCachePath() + File.separator + "uploadImage"
    val CHAT_IMG_FOLDER =  PathUtils.getInternalAppCachePath() + File.separator + "chatImage"
    val BOOK_IMG_FOLDER = PathUtils.getExternalAppPicturesPath() + File.separator + "books"
    private val HWK_TASK_DRAFT_FOLDER = PathUtils.getInternalAppCachePath() + File.separator + "HwkTaskDraft"
    /**
     * The name joins the prefix, the type and the uuid with no separator, so elemType 1 and uuid
     * "ab" give "chat_1ab".
     */
    fun getChatImgUrl(uuid:String, elemType:Int)= File(CHAT_IMG_FOLDER + File.separator + "chat_"+elemType + uuid)
    fun getBookFile(folderName:String,fileName:String):File{
        return File(BOOK_IMG_FOLDER + File.separator + folderName + File.separator + fileName)
    }
    private fun getHwkDraftFileName(id:Long):String{
        return "draft_$id"
    }
    fun getHwkDraftFile(id:Long):File{
        return File(HWK_TASK_DRAFT_FOLDER + File.separator + getHwkDraftFileName(id))
    }
    fun getHwkDraftFileList():List<File>{
        // listFiles returns null when the folder is missing or is not a directory, and that case
        // becomes an empty list.
        val listFiles = File(HWK_TASK_DRAFT_FOLDER).listFiles()
        return listFiles?.toList() ?: emptyList()
    }
}
