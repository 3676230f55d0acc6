/*
 * A Coil target that passes a successfully loaded drawable, with `vm`, to the activity's
 * `saveImg`; the start and error callbacks do nothing.
 */
package com.jalrenex.lib.ui.photoview

import android.graphics.drawable.Drawable
import coil.target.Target

internal class SaveImageTarget(
    private val activity: PhotoActivity,
    private val vm: PhotoVM
) : Target {
    override fun onStart(placeholder: Drawable?) {}
    override fun onError(error: Drawable?) {}
    override fun onSuccess(result: Drawable) {
        activity.saveImg(vm = vm, img = result)
    }
}
