/*
 * Jumps the survey list to its first item at once, without animation.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollSurveyListToTopA(
    surveyListState: LazyListState
) {
    surveyListState.scrollToItem(0)
}
