package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

object FilterMaskTapHandler1 {

    // Consumes presses and taps without reacting to them
    suspend fun handle(scope: PointerInputScope) {
        // Empty handlers still consume the tap events, so content beneath the mask never receives
        // them.
        scope.detectTapGestures(onPress = {}, onTap = {})
    }
}
