/*
 * Compose click modifier that drops taps arriving within time ms of the last handled one. On a tap
 * it opens an image-and-video content chooser through pickLauncher if any claim in
 * HOME_WORK_CLAIMS has a value in the shared Claims state; otherwise it calls claimLauncher.
 * Claims are read at tap time, so a claim set later is seen on the next tap.
 */
package com.jalrenex.homework.ui.stu.comment

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role

/**
 * Throttled click that opens a picture/video chooser through pickLauncher, which receives the
 * picked content, if any claim in HOME_WORK_CLAIMS is already set, otherwise asks for it through
 * claimLauncher.
 */
fun Modifier.intervalClaimClick(
    time: Long,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    context: Context,
    claimLauncher: ManagedActivityResultLauncher<String, ActivityResult>,
    pickLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    internalStateDelegate: State<MutableState<Claims>>
): Modifier = composed {
    // Remembered across recompositions and starts at 0, so the first tap passes. With time = 500,
    // a tap 300 ms after a handled one gives 300 > 500, which is false, so it is dropped.
    var lastClick by remember { mutableLongStateOf(0L) }
    // Paired with indication = null, so taps show no ripple.
    var interactionSource = remember { MutableInteractionSource() }
    this.clickable(
        indication = null,
        interactionSource = interactionSource,
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = {
            // Ignore clicks that come within [time] ms of the last handled one
            val now = System.currentTimeMillis()
            if (now - lastClick > time) {
                // Claims are checked in HOME_WORK_CLAIMS order, and the first non-null entry in
                // the current Claims map selects the picker path.
                HOME_WORK_CLAIMS.forEach {
                    if(internalStateDelegate.value.value[it] != null) {
                        pickLauncher.launch(
                            Intent.createChooser(
                                Intent(Intent.ACTION_GET_CONTENT)
                                    .apply {
                                        // The wildcard type lets EXTRA_MIME_TYPES narrow the offer
                                        // to images and videos.
                                        type = "*/*"
                                        putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
                                    },
                                SELECT_PIC_AND_VIDEO
                            ))
                        // Leaves the click lambda, so claimLauncher is not launched as well.
                        return@clickable
                    }
                }

                // Reached only when every claim is null.
                claimLauncher.launch(SELECT_PIC_AND_VIDEO)

                // Records this tap as the start of the next interval.
                lastClick = now
            }
        }
    )
}
