/*
 * Sealed set of intents: Init carries the starting identifiers and counts with a nullable subject,
 * while the other cases move between students, choose an option by question index, commit, or show
 * or hide a dialog.
 */
package com.selrito.jzjx.commonlib.drive.quality

sealed class QualityUiIntent{
    data class Init(
        val taskID: Int,
        val taskName: String,
        val markedCount: Int,
        val role: Int,
        val stuID: Int,
        val subjectID: Int?
    ) : QualityUiIntent()
    object StuPrevious:QualityUiIntent()
    object StuNext:QualityUiIntent()
    data class EditSurvey(
        val quIndex: Int,
        val optionIndex: Int
    ) : QualityUiIntent()
    object Commit : QualityUiIntent()
    data class ShowCommitDialog(val isShow: Boolean): QualityUiIntent()
}
