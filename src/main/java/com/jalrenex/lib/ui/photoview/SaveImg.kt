/*
 * Converts a drawable to a bitmap, saves it to the album as JPEG, and shows a toast for success or
 * failure.
 */
package com.jalrenex.lib.ui.photoview

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.ImageUtils
import com.jalrenex.lib.ui.toast.ToastCompose

internal fun PhotoActivity.saveDrawable(img: Drawable, vm: PhotoVM) {
    try {
        val bitmap = ImageUtils.drawable2Bitmap(img)
        // A null result selects the failure toast.
        val saved = ImageUtils.save2Album(bitmap, "wtjy", Bitmap.CompressFormat.JPEG)
        ToastCompose.showShort(this, if (saved != null) "图片已保存到保存到手机相册" else "保存失败")
    } catch (e: Exception) {
        ToastCompose.showShort(this, "保存失败")
    }
    // Reached whether saving succeeded, failed or threw, so the loading flag is cleared in every
    // case.
    vm.isLoading.value = false
}
