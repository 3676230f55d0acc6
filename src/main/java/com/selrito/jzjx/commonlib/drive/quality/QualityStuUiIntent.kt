/*
 * Defines the closed set of actions for a student quality list: starting from a task ID and name
 * (plus a year for the statistics variant), keyword entry, role updates and changes, paged list
 * requests, and showing, selecting and confirming filters.
 */
package com.selrito.jzjx.commonlib.drive.quality

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class QualityStuUiIntent {
    data class Init(val taskID: Int, val taskName: String) : QualityStuUiIntent()
    data class InitStat(val taskID: Int, val taskName: String, val year: Int) : QualityStuUiIntent()
    data class InputKeywords(val keywords: String?) : QualityStuUiIntent()
    data object UpdateRole : QualityStuUiIntent()
    data class RequestStuList(val isRefresh: Boolean) : QualityStuUiIntent()
    data class ShowFilter(val isShow: Boolean) : QualityStuUiIntent()
    data object ConfirmFilter : QualityStuUiIntent()
    data class ChangeRole(
        val role: Int,
        val count: Int,
        val total: Int,
        val subjectID: Int?,
        val index: Int,
    ) : QualityStuUiIntent()

    /**
     * The item is nullable, so a selection may carry no filter item.
     */
    data class SelectedFilter(val item: FilterItemEntityV2?) : QualityStuUiIntent()
}
