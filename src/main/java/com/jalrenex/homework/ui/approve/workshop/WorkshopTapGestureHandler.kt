/*
 * Registers tap detection with an empty press handler, so the detector takes presses on this
 * element without acting on them.
 */
package com.jalrenex.homework.ui.approve.workshop

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

object WorkshopTapGestureHandler : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(
            // 仅拦截按压，不做处理
            onPress = {
            },
        )
    }
}
