/*
 * Declares the closed set of actions a composite PDF screen can receive: two start-up variants
 * carrying exam or homework context, per-title score and level edits, panel visibility toggles,
 * submit and download requests carrying callbacks, and render or download progress reports. Being
 * sealed, a when over it can be exhaustive without an else branch.
 */
package com.jalrenex.homework.driver.composite

import com.jalrenex.lib.state.LoadingState

sealed class CompositePdfIntent {
    /**
     * Score may be null, so any handler must cope with its absence.
     */
    data class InitExam(
        val examID: Int,
        val studentID: Int,
        val studentName: String,
        val subjectID: Int,
        val subjectName: String,
        val classNum: String,
        val isTechClass: Boolean,
        val score: Double?
    ) : CompositePdfIntent()

    data class InitHomework(
        val isWhole: Boolean,
        val scoreMode: Int,
        val homeworkID: Int,
        val subjectID: Int,
        val classNum: String,
        val sheetDetailID: Long,
        val regionStyle: Int,
        val studentID: Int,
        val hwRecordID: Long?,
        val hwRecordStudentID: Int,
        val studentName: String
    ) : CompositePdfIntent()

    data class LevelChange(val titleID: Int, val level: String) : CompositePdfIntent()
    /**
     * Score values arrive as raw strings, so any numeric parsing and validation falls to whoever
     * handles the intent.
     */
    data class InputScore(val value: String) : CompositePdfIntent()
    data class InputTitleScore(val titleID: Int, val value: String) : CompositePdfIntent()
    data class ScoreMinus(val titleID: Int) : CompositePdfIntent()
    data class ScorePlus(val titleID: Int) : CompositePdfIntent()
    data class InputComment(val value: String) : CompositePdfIntent()
    data class SelectOption(val option: Pair<Int, String>) : CompositePdfIntent()
    data class ShowEdit(val isShow: Boolean) : CompositePdfIntent()
    data class ShowDownload(val isShow: Boolean) : CompositePdfIntent()
    data class ShowWeight(val isShow: Boolean) : CompositePdfIntent()
    /**
     * As a data class holding a lambda, two instances compare equal only when they hold the same
     * lambda reference.
     */
    data class Submit(val onFinish: () -> Unit) : CompositePdfIntent()
    data class Download(val onShare: (String) -> Unit) : CompositePdfIntent()

    data object RefreshPdf : CompositePdfIntent()
    data class PdfRenderState(val loading: LoadingState) : CompositePdfIntent()
    data class PdfDownloadState(val loading: LoadingState) : CompositePdfIntent()
}
