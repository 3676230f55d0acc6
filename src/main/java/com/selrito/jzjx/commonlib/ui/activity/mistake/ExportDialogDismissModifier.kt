/*
 * Makes a Modifier clickable so a tap dispatches ShowExport(false) to the MistakeBucketVM, which
 * the name suggests closes the export dialog, while dropping repeat taps inside a `time`
 * millisecond window. applyTo must run inside composition, because the last-tap time and
 * interaction source are held with remember at that call site.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

import com.selrito.jzjx.commonlib.drive.mistake.MistakeBucketIntent
import com.selrito.jzjx.commonlib.vm.mistake.MistakeBucketVM

class ExportDialogDismissModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val vm: MistakeBucketVM
) {
    fun applyTo(modifier: Modifier): Modifier = modifier.composed {
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val source = remember { MutableInteractionSource() }
        // Passing indication = null draws no ripple or press effect; enabled, onClickLabel and
        // role go straight to clickable, and while enabled is false no tap reaches onClick.
        return@composed this.clickable(
            interactionSource = source,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val currentTime = System.currentTimeMillis()
                if (currentTime - time >= lastClickTime.longValue) {
                    vm.dispatch(MistakeBucketIntent.ShowExport(false))
                    // The timestamp changes only after a dispatch, so ignored taps do not push the
                    // next allowed tap further away.
                    lastClickTime.longValue = currentTime
                }
            }
        )
    }
}
