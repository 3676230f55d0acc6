package com.jalrenex.lib.ui.photoview

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.ImageUtils
import com.jalrenex.lib.ui.toast.ToastCompose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the shown picture to the album off the main thread, then clears the loading flag that
 * saveImg raised and tells the user the result.
 */
internal suspend fun runSaveImg(img: Drawable, activity: PhotoActivity, vm: PhotoVM) {
    val saved = withContext(Dispatchers.IO) {
        runCatching {
            ImageUtils.save2Album(ImageUtils.drawable2Bitmap(img), Bitmap.CompressFormat.JPEG) != null
        }.getOrDefault(false)
    }
    vm.isLoading.value = false
    if (saved) ToastCompose.showShort(activity, "保存成功") else ToastCompose.showErrorShort(activity, "保存失败")
}
