/*
 * Sealed set of actions for the student report screen, each subclass of UiIntent, so a `when` over
 * StuReportIntent must cover every case or use `else`. The data objects carry no values; the data
 * classes carry only what their action needs.
 */
package com.jalrenex.report.driver

import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.UiIntent
import com.jalrenex.report.enums.SituType

sealed class StuReportIntent : UiIntent() {
    /**
     * Only schoolID, classNum, classType and defSubjectID may be null; the other four fields are
     * always given.
     */
    data class Init(
        val mode: Int,
        val statID: Int,
        val examID: Int,
        val schoolID: Int?,
        val classNum: String?,
        val classType: Int?,
        val defSubjectID: Int?,
        val stuID: Int
    ) : StuReportIntent()
    data object Refresh : StuReportIntent()

    /**
     * 切换成绩类型
     */
    data class SwitchGrade(val situType: SituType) : StuReportIntent()
    data class SwitchSchoolRank(val isSchoolRank: Boolean) : StuReportIntent()

    data class ShowSubjectFilter(val isShow: Boolean): StuReportIntent()
    /**
     * The item is nullable, so a selection can be sent with no item.
     */
    data class SelectFilter(val item: FilterItemEntityV2?): StuReportIntent()
    data object ConfirmFilter : StuReportIntent()

    data class ExpandPaperClip(val isExpand: Boolean): StuReportIntent()
    data class ExpandQuScore(val isExpand: Boolean): StuReportIntent()
    data class ExpandMicCls(val isExpand: Boolean): StuReportIntent()
    data class ExpandTraining(val isExpand: Boolean): StuReportIntent()
    data class ExpandKnowledge(val isExpand: Boolean): StuReportIntent()
    data class ExpandAnswerSheet(val isExpand: Boolean): StuReportIntent()

    /**
     * The result goes back through onVideo rather than a return value. Data class equality also
     * compares this lambda, so two OpenVideo values with equal videoID but different lambdas
     * differ.
     */
    data class OpenVideo(val videoID: Int, val onVideo: (String) -> Unit): StuReportIntent()

}
