package com.jalrenex.lib.ui.dialog

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.jalrenex.lib.storage.ImageFileState

@OptIn(ExperimentalPermissionsApi::class)
class ImgPickPictureClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val imageState: ImageFileState,
    private val onDismiss: () -> Unit,
    private val isShowPictureHint: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        val currentClickTime = System.currentTimeMillis()
        // Accepts a click only if at least time ms have passed since the last accepted one. With
        // time = 500 and last = 10_000, a click at 10_300 is ignored and one at 10_600 runs.
        if (currentClickTime - time >= lastClickTime.longValue) {
            val pickPermissionState = imageState.pickPermissionState
            // A null permission state is treated like a denied permission, so the hint is shown.
            if (pickPermissionState != null && pickPermissionState.allPermissionsGranted) {
                imageState.takeFromGallery()
            } else {
                isShowPictureHint.value = true
            }
            // Dismisses on both branches, so the dialog closes whether or not the gallery opened.
            onDismiss()
            // Stamped only after an accepted click, so ignored clicks do not extend the wait.
            lastClickTime.longValue = currentClickTime
        }
    }
}
