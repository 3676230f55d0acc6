package com.jalrenex.lib.ui.dialog

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.jalrenex.lib.storage.ImageFileState

@OptIn(ExperimentalPermissionsApi::class)
internal class ImgPickCameraClickAction(
    private val time: Long,
    private val lastClickTime: MutableLongState,
    private val imageState: ImageFileState,
    private val onDismiss: () -> Unit,
    private val showCameraHint: MutableState<Boolean>,
) : () -> Unit {
    // Ignores clicks that come less than [time] ms after the last accepted one.
    override fun invoke() {
        val now = System.currentTimeMillis()
        if (now - time >= lastClickTime.longValue) {
            // A null permission state counts as not granted, so the hint is shown instead of
            // opening the camera.
            val cameraGranted = imageState.cameraPermissionState?.allPermissionsGranted ?: false
            if (cameraGranted) {
                imageState.takeFromCamera()
            } else {
                showCameraHint.value = true
            }
            // Runs whether or not the camera was opened, so the dialog closes in both cases.
            onDismiss()
            lastClickTime.longValue = now
        }
    }
}
