/*
 * Feeds drag gestures on the letter index to two callbacks: each drag move sets the gesture flag
 * and reports the pointer position, while ending or cancelling clears it.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class LetterIndexesDragHandler(
    private val onGesture: (Boolean) -> Unit,
    private val onOffset: (Offset) -> Unit
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragEnd = { onGesture(false) },
            onDragCancel = { onGesture(false) },
            onDrag = { change, _ ->
                onGesture(true)
                onOffset(change.position)
            }
        )
    }
}
