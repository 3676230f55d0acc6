/*
 * Attaches a click handler with no visual indication, built by a clickAction overload. Besides the
 * interval, last-click state and view model, it receives the keyboard controller, the focus
 * manager, a coroutine scope and the scroll state. Like the entity variant, invoke calls remember
 * and so must run inside composition.
 */
package com.jalrenex.audit

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.semantics.Role

import com.jalrenex.audit.vm.AuditVM

import kotlinx.coroutines.CoroutineScope

class ClickIntervalNoRippleModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val keyboard: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val vm: AuditVM,
    private val scrollScope: CoroutineScope,
    private val scrollState: ScrollState,
) {
    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Starts at 0 and survives recompositions. The state object, not its current value, goes
        // to clickAction, so all clicks on this element share one instance.
        val lastClickTime = remember { mutableLongStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = clickAction(time,
                lastClickTime,
                keyboard,
                focusManager,
                vm,
                scrollScope,
                scrollState)
        )
    }
}
