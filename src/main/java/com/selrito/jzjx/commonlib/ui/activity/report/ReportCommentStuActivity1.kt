/*
 * Builds a throttled click modifier that opens an image preview of a paper URL from the given
 * activity. Invoking it wraps the incoming modifier in `composed`, so each place it is used
 * remembers its own last-click time and interaction source across recompositions. Clicks show no
 * ripple because indication is null.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.semantics.Role
import com.selrito.jzjx.commonlib.ui.activity.ImagePreviewActivity

class PaperClickModifier(val enabled: Boolean, val onClickLabel: String?, val role: Role?, val time: Long, val activity: ReportCommentStuActivity, val paperUrl: String?) :
    Function1<Modifier, Modifier> {
    override fun invoke(modifier: Modifier): Modifier = modifier.composed {
        // Starting at 0 lets the first click through; with time=1000 and a handled click at t,
        // later clicks before t+1000 are dropped.
        var lastClickTime by remember { mutableStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        // A fresh `Modifier` is chained here, not the `modifier` passed to `invoke`, which
        // `composed` already holds.
        Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            enabled = enabled,
            onClickLabel = onClickLabel,
            role = role,
            onClick = {
                val currentTimeMillis = System.currentTimeMillis()
                // Ignore clicks that arrive within `time` ms of the previous handled one
                if (currentTimeMillis - time >= lastClickTime) {
                        // A null `paperUrl` is passed on as an empty string.
                        ImagePreviewActivity.start(activity, paperUrl?:"")

                    // Set only after a handled click, so ignored clicks never extend the wait.
                    lastClickTime = currentTimeMillis
                }
            },
        )
    }
}
