/*
 * Makes a Modifier clickable so that it opens PhotoActivity with vm.paperList, without ripple.
 * Clicks arriving less than `time` ms after the last handled one are discarded. The last-click
 * time and the interaction source are remembered, so invoke has to run inside composition.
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

class StuHomeworkCmtDetailActivityPaperModifier4(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context,
    private val vm: StuHomeworkCmtDetailVM,
) {

    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Kept across recompositions by remember. The initial 0 lets the first click pass.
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
                    PhotoActivity.start(ctx, vm.paperList)
                    clickTime = currentTime
                }
            }
        )
    }

}
