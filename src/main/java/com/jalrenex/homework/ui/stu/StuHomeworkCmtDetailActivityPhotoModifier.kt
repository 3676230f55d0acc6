/*
 * Makes a Modifier clickable, with no ripple, so that it opens PhotoActivity with vm.paperList and
 * this modifier's item. Clicks within `time` ms of the last handled one are skipped. invoke must
 * be called during composition, because it remembers the last handled click time and the
 * interaction source.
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

class StuHomeworkCmtDetailActivityPhotoModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context,
    private val vm: StuHomeworkCmtDetailVM,
    private val item: String,
) {

    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Initial 0 lets the first click through. It changes only when a click is handled, so
        // skipped clicks don't lengthen the wait.
        var clickTime by remember { mutableLongStateOf(0) }
        val interactionSource = remember { MutableInteractionSource() }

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
                    // item is passed as the third argument alongside the list. The list is read at
                    // click time.
                    PhotoActivity.start(ctx, vm.paperList, item)
                    clickTime = currentTime
                }
            }
        )
    }

}
