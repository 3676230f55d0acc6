/*
 * This is a click modifier that sets showSpeedPopup to true. The null indication means no ripple
 * is drawn. The interaction source is remembered, so the same one is kept across recompositions.
 */
package com.jalrenex.lib.ui.activity

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

@SuppressLint("UnnecessaryComposedModifier")
internal fun Modifier.clickNoRippleSpeedPopup(showSpeedPopup: MutableState<Boolean>) = composed {
    clickable(
        remember {
            MutableInteractionSource()
        },
        null
    ) { showSpeedPopup.value = true }
}
