/*
 * Runs drag detection and adds each drag delta to autoX and autoY, so the two states keep a
 * running offset across all drags.
 */
package com.selrito.jzjx.commonlib.ui.widget.mark

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * ui镜像：监听拖动，累计 autoX/autoY。
 */
internal suspend fun PointerInputScope.detectAutoDrag(
    autoX: MutableFloatState,
    autoY: MutableFloatState,
) = detectDragGestures { _, dragAmount ->
    autoX.floatValue = autoX.floatValue + dragAmount.x
    autoY.floatValue = autoY.floatValue + dragAmount.y
}
