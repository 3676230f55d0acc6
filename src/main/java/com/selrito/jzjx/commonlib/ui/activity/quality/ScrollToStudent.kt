/*
 * Both helpers jump without animation to item 0, so moving to the previous or the next student
 * behaves the same.
 */
package com.selrito.jzjx.commonlib.ui.activity.quality

import androidx.compose.foundation.lazy.LazyListState

/**
 * After a move to the previous or next student the survey list starts again at its first question.
 */
internal suspend fun scrollToPrevious(listState: LazyListState) = listState.scrollToItem(0)

internal suspend fun scrollToNext(listState: LazyListState) = listState.scrollToItem(0)
