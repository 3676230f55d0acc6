/*
 * Builds a throttled Compose click modifier that opens PhotoActivity with the student state's
 * image URLs and the given url. The lambda reads stuState.value when the tap happens, so each tap
 * sees the current image list rather than the one present when the modifier was composed.
 */
package com.jalrenex.report.ui.comment

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import com.jalrenex.lib.ui.photoview.PhotoActivity
import com.jalrenex.report.driver.comment.CommentStuUiState.StuState

// Clickable without ripple that ignores clicks within intervalMillis of the last handled one.
@Composable
private fun Modifier.invoke(
    enabled: Boolean,
    onClickLabel: String?,
    role: Role?,
    intervalMillis: Long,
    ctx: Context,
    url: String,
    stuState: State<StuState>
): Modifier {
    val lastClickTime = remember { mutableLongStateOf(0L) }
    val interactionSource = remember { MutableInteractionSource() }
    // Example with intervalMillis 500 and a last handled tap at 10,000: a tap at 10,400 gives
    // 9,900, which is below 10,000, so it is dropped and the timestamp stays put. A tap at 10,500
    // gives 10,000 and is handled.
    return clickable(interactionSource = interactionSource, indication = null, enabled = enabled, onClickLabel = onClickLabel, role = role, onClick = {
        val now = System.currentTimeMillis()
        if (now - intervalMillis >= lastClickTime.longValue) {
            // If imgUrls is null or empty, the tap opens nothing.
            if (stuState.value.imgUrls.isNullOrEmpty().not()) PhotoActivity.start(
                ctx,
                stuState.value.imgUrls!!,
                url
            )
            // This is set even when no photo opened, so such a tap still blocks further taps for
            // intervalMillis.
            lastClickTime.longValue = now
        }
    })
}
