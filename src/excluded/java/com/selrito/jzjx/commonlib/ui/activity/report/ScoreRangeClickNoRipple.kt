/*
 * Adds a click handler to a Modifier that reports the entity's rangeID to the callback and shows
 * no ripple or other press feedback.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.selrito.jzjx.commonlib.drive.report.ReportCommentScoreRangeEntity

internal class ScoreRangeClickNoRipple(
    private val onClick: (String) -> Unit,
    private val entity: ReportCommentScoreRangeEntity,
) : (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier =
        modifier.composed {
            // Remembered so the same interaction source is kept across recompositions of this
            // composed modifier.
            val interactionSource =
                remember { MutableInteractionSource() }
            // A null indication removes the visual press effect while keeping click handling.
            clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick(entity.rangeID) }
            )
        }
}
