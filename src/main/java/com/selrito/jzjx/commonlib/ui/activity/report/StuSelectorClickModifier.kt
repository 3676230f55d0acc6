/*
 * Produces a throttled click modifier with no ripple that opens an image preview of `paperUrl`
 * from the given activity. Unlike the nullable variant, `paperUrl` must be non-null here and is
 * passed through unchanged.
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

class StuSelectorClickModifier(val enabled: Boolean, val onClickLabel: String?, val role: Role?, val time: Long, val activity: ReportCommentStuActivity, val paperUrl: String) :
    Function1<Modifier, Modifier> {
    override fun invoke(modifier: Modifier): Modifier = modifier.composed {
        // Remembered per composed call site, so each element using this modifier throttles on its
        // own; the initial 0 lets the first click through.
        var lastClickTime by remember { mutableStateOf(0L) }
        val interactionSource = remember { MutableInteractionSource() }
        // The returned chain replaces the composed element, while the incoming modifier's earlier
        // elements stay in place.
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
                    ImagePreviewActivity.start(activity, paperUrl)
                    // Recorded only for handled clicks; with time=500 and a handled click at t,
                    // clicks before t+500 are ignored.
                    lastClickTime = currentTimeMillis
                }
            },
        )
    }
}
