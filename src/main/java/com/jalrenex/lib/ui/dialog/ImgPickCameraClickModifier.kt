/*
 * Builds the click modifier for the camera option of an image-pick dialog, with no visual
 * indication and with the caller's enabled state, label and role. Each tap goes to
 * ImgPickCameraClickAction, which receives the interval, the image state, the dismiss callback,
 * the hint flag and a remembered last-click timestamp.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.storage.ImageFileState

class ImgPickCameraClickModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val imageState: ImageFileState,
    private val onDismiss: () -> Unit,
    private val isShowCameraHint: MutableState<Boolean>
) {
    @Composable
    operator fun Modifier.invoke(): Modifier {
        // Remembered so the timestamp outlives recomposition, while each recomposition builds a
        // fresh action that holds this same state.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val source = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = source,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = ImgPickCameraClickAction(time, lastClickTime, imageState, onDismiss, isShowCameraHint)
        )
    }

}
