/*
 * Makes a survey option clickable with no ripple or other indication, passing the option's index
 * to onClick; composed keeps one remembered interaction source per modified element across
 * recompositions.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.selrito.jzjx.commonlib.drive.quality.QualitySurveyOption

internal fun Modifier.surveyOptionClickable(
    onClick: (Int) -> Unit,
    option: QualitySurveyOption
): Modifier = composed {
    val interactionSource = remember { MutableInteractionSource() }
    clickable(interactionSource = interactionSource, indication = null) {
        onClick(option.index)
    }
}
