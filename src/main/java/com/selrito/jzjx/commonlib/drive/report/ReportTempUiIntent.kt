/*
 * Defines the closed set of intents for a report screen: two initialisers that carry exam details,
 * a refresh, show and confirm actions for the subject and class filters, a filter selection by
 * parent and child ID, and a table-mode switch.
 */
package com.selrito.jzjx.commonlib.drive.report

sealed class ReportTempUiIntent {
    data class InitTemp(
        val examID: Int,
        val examName: String,
        val examTime: String,
        val grade: String,
        val defClassNum: String?,
        val defSubjectID: Int?,
    ) : ReportTempUiIntent()

    /**
     * Carries every InitTemp field plus a leading statID.
     */
    data class InitStat(
        val statID: Int,
        val examID: Int,
        val examName: String,
        val examTime: String,
        val grade: String,
        val defClassNum: String?,
        val defSubjectID: Int?,
    ) : ReportTempUiIntent()

    object Refresh : ReportTempUiIntent()
    data class ShowSubjectFilter(val isShow: Boolean) : ReportTempUiIntent()
    data class ShowClassFilter(val isShow: Boolean) : ReportTempUiIntent()
    object ConfirmSubjectFilter : ReportTempUiIntent()
    object ConfirmClassFilter : ReportTempUiIntent()
    data class SelectedFilter(val parentID: Int, val childID: Int) : ReportTempUiIntent()
    data class SwitchMode(val isTableMode: Boolean) : ReportTempUiIntent()
}
