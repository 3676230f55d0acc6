/*
 * Shrinks the shared scale to 0.6 during a press, then restores 1.0.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset

/**
 * 处理快门按钮的按下和抬起手势
 */
internal suspend fun PressGestureScope.cameraShutterPress(scale: MutableFloatState, offset: Offset) {
    scale.floatValue = 0.6f
    tryAwaitRelease()
    // Reached on release or cancellation alike.
    scale.floatValue = 1.0f
}
