/*
 * Defines a closed set of action messages, each subclass carrying only the values its action
 * needs, so a `when` expression over StuHomeworkDetailIntent must cover every case.
 */
package com.jalrenex.homework.driver

sealed class StuHomeworkDetailIntent {
    data class Init(val homeworkID: Int, val chapterHomeworkID: Int, val groupID: Int, val isRecord: Boolean): StuHomeworkDetailIntent()
    data class ShowSort(val isShow: Boolean): StuHomeworkDetailIntent()
    /**
     * Actions without data are data objects, so each is a single instance that equals only itself.
     */
    data object ConfirmSort: StuHomeworkDetailIntent()
    data class ToggleQuestionExpand(val index: Int): StuHomeworkDetailIntent()
    /**
     * Carries two indices, index and subindex, unlike the single index of ToggleQuestionExpand.
     */
    data class ToggleSubQuestionExpand(val index: Int, val subindex: Int): StuHomeworkDetailIntent()
    data class ShowBack(val isShow: Boolean): StuHomeworkDetailIntent()
    data class ChangeIndicator(val index: Int): StuHomeworkDetailIntent()
    data class CountExpandWeb(val index: Int, val isShow: Boolean, val height: Int): StuHomeworkDetailIntent()
    data class CountExpandButton(val index: Int, val isShow: Boolean): StuHomeworkDetailIntent()
    data class UpdateVideoProgress(val videoID: Int, val progress: Float): StuHomeworkDetailIntent()
    /**
     * Equality here includes the lambda, which compares by reference, so two OpenVideo values with
     * different callbacks are never equal.
     */
    data class OpenVideo(val videoID: Int, val onVideo: (String) -> Unit): StuHomeworkDetailIntent()
    data class UploadLackSheet(val index: Int, val path: String): StuHomeworkDetailIntent()
    data object ToggleDisplayQuestion: StuHomeworkDetailIntent()
    data object ToggleWrongQuestion: StuHomeworkDetailIntent()
    data object ConfirmBack: StuHomeworkDetailIntent()
    data object RefreshWrongQuestion: StuHomeworkDetailIntent()

}
