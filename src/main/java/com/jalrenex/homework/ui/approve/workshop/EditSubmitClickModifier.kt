/*
 * Makes a modifier a ripple-free click target that submits edits under a cooldown: a click counts
 * only if `time` ms have passed since the last counted one, and it then either warns by toast when
 * nothing was edited or dispatches ApproveEvent.SubmitEdit.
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

internal object EditSubmitClickModifier {
    @Composable
    fun Modifier.invoke(
        enabled: Boolean,
        onClickLabel: String?,
        role: Role?,
        time: Long,
        activity: Activity,
        vm: ApproveVM,
        editedCount: State<Int>,
    ): Modifier {
        val lastClickTime = remember { mutableLongStateOf(0) }
        return this.clickable(interactionSource = remember { MutableInteractionSource() },
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val now = System.currentTimeMillis()
                if (now - time >= lastClickTime.longValue) {
                    // Reached when now is at least last + time; with time 500 and last 10000, a
                    // click at 10300 is dropped and one at 10600 passes.
                    if (editedCount.value <= 0) {
                        ToastCompose.showShort(activity, "请先修改后提交")
                    } else {
                        vm.dispatch(event = ApproveEvent.SubmitEdit)
                    }
                    // Updated after either branch, so the warning toast starts the cooldown too.
                    lastClickTime.longValue = now
                }
            })
    }
}
