/*
 * Turns a Modifier into a ripple-free click target that calls
 * HomeworkModuleRouter.startVacationCamera with the current chapterHomeworkID and the given result
 * launcher, dropping clicks that come too soon after the last handled one. The instance only holds
 * settings and dependencies. invoke must run inside composition, because it remembers the last
 * handled click time and the interaction source across recompositions.
 */
package com.jalrenex.homework.ui.stu

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.lib.router.HomeworkModuleRouter

class StuHomeworkCmtDetailActivityCameraModifier(
    private val enabled: Boolean,
    private val onClickLabel: String?,
    private val role: Role?,
    private val time: Long,
    private val ctx: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val internalState: State<StuHomeworkDetailState.InternalState>,
) {

    @Composable
    operator fun invoke(composed: Modifier): Modifier {
        // Starts at 0, so the first click always passes the check. remember ties it to the call
        // site, so it survives recomposition even when a new instance is built.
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
                    // With time = 500 and the last handled click at 10_000, a click at 10_300
                    // gives 9_800 < 10_000 and is dropped, while one at 10_500 passes.
                    // internalState.value is read at click time, so the latest ID is used.
                    HomeworkModuleRouter.startVacationCamera(
                        ctx, internalState.value.chapterHomeworkID, launcher
                    )
                    // Updated only for handled clicks, so dropped clicks don't extend the wait.
                    clickTime = currentTime
                }
            }
        )
    }

}
