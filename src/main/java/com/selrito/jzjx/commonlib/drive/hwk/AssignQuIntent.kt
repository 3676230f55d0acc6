/*
 * Models every action of this flow as one sealed type, so a `when` over it can be exhaustive: an
 * Init with level and subject IDs, data-free confirms for difficulty, question type and year, a
 * filter selection, show/hide flags per filter, and a list loading-state update.
 */
package com.selrito.jzjx.commonlib.drive.hwk

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState

sealed class AssignQuIntent {
    data class Init(
        val levelID: Int,
        val subjectID: Int
    ) : AssignQuIntent()

    data object ConfirmDifficulty : AssignQuIntent()
    data object ConfirmQuestionType : AssignQuIntent()
    data object ConfirmYear : AssignQuIntent()

    /**
     * The item is nullable, so any handler must cope with a selection that carries no filter item.
     */
    data class SelectFilter(
        val item: FilterItemEntityV2?
    ) : AssignQuIntent()

    data class ShowDifficultyFilter(
        val isShow: Boolean
    ) : AssignQuIntent()

    data class ShowQuestionTypeFilter(
        val isShow: Boolean
    ) : AssignQuIntent()

    data class ShowYearFilter(
        val isShow: Boolean
    ) : AssignQuIntent()

    data class RefreshListState(
        val state: LoadingState
    ) : AssignQuIntent()
}
