/*
 * Wraps a modifier so that tapping it opens the blank mode of MarkOptionalActivity for one item,
 * with no ripple feedback. The context, item and total size are fixed when the object is built and
 * are read on each click.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.selrito.jzjx.commonlib.data.server.mark.MarkOptionalBlankItemV2

class MarkOptionalBlankClickNoRipple constructor(
    private val ctx: Context,
    private val qu: MarkOptionalBlankItemV2,
    private val totalSize: Int
) {

    operator fun invoke(widget: Modifier): Modifier {
        return widget.composed {
            // remember needs a composition, which composed supplies, so the same interaction
            // source survives recomposition.
            val interactionSource = remember { MutableInteractionSource() }
            clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                MarkOptionalActivity.startBlank(
                    ctx,
                    qu.examPaperId,
                    qu.questionNum,
                    qu.id,
                    totalSize
                )
            }
        }
    }
}
