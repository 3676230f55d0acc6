/*
 * Holds the same throttled edit-submit click as a class: the click settings, view model and edit
 * count are fixed at construction, and the member extension invoke, called with an instance in
 * scope, builds the clickable modifier.
 */
package com.jalrenex.homework.ui.approve.workshop

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.vm.approve.ApproveVM
import com.jalrenex.lib.ui.toast.ToastCompose

class EditSubmitClickModifierAlt(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val activity: Activity,
    private val vm: ApproveVM,
    private val editedCount: State<Int>,
) {
    @Composable
    fun Modifier.invoke(): Modifier {
        // Remembered at this call site rather than in the instance, so the cooldown timestamp
        // belongs to the composition position; starting at 0 lets the first click pass.
        val lastClickTime = remember { mutableLongStateOf(0) }
        val interactionSource = remember { MutableInteractionSource() }
        return clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val now = System.currentTimeMillis()
                if (now - time >= lastClickTime.longValue) {
                    if (editedCount.value <= 0) {
                        ToastCompose.showShort(activity, "请先修改后提交")
                    } else {
                        vm.dispatch(event = ApproveEvent.SubmitEdit)
                    }
                    // Recorded whether the toast or the dispatch ran, so either outcome blocks
                    // further clicks for `time` ms.
                    lastClickTime.longValue = now
                }
            }
        )
    }
}
