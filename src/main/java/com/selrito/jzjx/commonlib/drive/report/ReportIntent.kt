/*
 * Sealed set of report intents covering filter visibility, selection and confirmation, setup from
 * statistic and exam IDs, expansion toggles, mode and score-rate changes, and height updates; a
 * `when` over ReportIntent must handle every subclass.
 */
package com.selrito.jzjx.commonlib.drive.report

sealed class ReportIntent {
    data object ConfirmClassFilter : ReportIntent()
    data object ConfirmSubjectFilter : ReportIntent()
    data class ShowSubjectFilter(val isShow: Boolean) : ReportIntent()
    data class ShowClassFilter(val isShow: Boolean) : ReportIntent()
    data class SelectedFilter(val parentID: Int, val childID: Int) : ReportIntent()
    data class Init(
        val statID: Int,
        val examID: Int,
        val name: String,
        val time: String,
        val isDisplayRank: Boolean
    ) : ReportIntent()

    data class ExpandEvolution(val isExpand: Boolean) : ReportIntent()
    data class ExpandQuestion(val isExpand: Boolean) : ReportIntent()
    data class ChangeQuClsScoreRate(val action: Int) : ReportIntent()
    data class SelectedMode(val mode: Int): ReportIntent()
    /**
     * Its uid and height correspond to the uid and questionHeight fields of ReportExtendQuEntity.
     */
    data class UpdateExpandQuHeight(val uid: Int, val height: Int): ReportIntent()
}
