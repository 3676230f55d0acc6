/*
 * Turns a Modifier into a ripple-free click target that opens PhotoActivity with the view model's
 * paperList. Repeat clicks within `time` ms of the last handled one are ignored. invoke must be
 * called from composition, since it remembers the last handled click time and the interaction
 * source.
 */
package com.jalrenex.homework.ui.stu

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.vm.StuHomeworkCmtDetailVM
import com.jalrenex.lib.ui.photoview.PhotoActivity

class StuHomeworkCmtDetailActivityPaperModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context,
    private val vm: StuHomeworkCmtDetailVM,
) {

    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Zero lets the first click through. The value is updated only when a click is handled, so
        // ignored clicks don't push the window forward.
        var clickTime by remember { mutableLongStateOf(0) }
        val interactionSource = remember { MutableInteractionSource() }

        // indication = null means no press feedback is drawn.
        return composed.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val currentTime = System.currentTimeMillis()
                // Only handle the click when at least `time` ms passed since the last handled one
                if (currentTime - time >= clickTime) {
                    // vm.paperList is read when the click happens, not when the modifier is built.
                    PhotoActivity.start(ctx, vm.paperList)
                    clickTime = currentTime
                }
            }
        )
    }

}
