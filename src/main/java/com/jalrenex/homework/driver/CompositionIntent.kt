/*
 * Sealed set of actions for a homework scoring screen: the setup intents carry identifiers, and
 * each other intent carries one user edit, so a when over the class can cover every case without
 * an else branch.
 */
package com.jalrenex.homework.driver

sealed class CompositionIntent {
    //试卷模式
    @Deprecated("暂不需要")
    data class InitExam(
        val mode: Int,
        val examID: Int,
        val studentID: Int,
        val studentName: String,
        val subjectID: Int,
        val subjectName: String,
        val classNum: String,
        val isTechClass: Boolean
    ) : CompositionIntent()

    //批改作业模式
    data class InitHomework(
        val mode: Int,
        val scoreMode: Int,
        val homeworkID: Int,
        val sheetDetailID: Long,
        val studentID: Int,
        val studentName: String,
        val hwRecordID: Long?
    ) : CompositionIntent()

    /**
     * Value holds the raw typed text; nothing here parses or range-checks it.
     */
    data class InputScore(val value: String) : CompositionIntent()

    data class InputComment(val value: String) : CompositionIntent()

    data class ShowWeight(val isShow: Boolean) : CompositionIntent()

    data class ShowEdit(val isShow: Boolean) : CompositionIntent()

    /**
     * TitleID ties the edit to one title, so titles are edited independently of each other.
     */
    data class InputTitleScore(val titleID: Int, val value: String) : CompositionIntent()

    data class LevelChange(val titleID: Int, val level: String) : CompositionIntent()

    data class ScorePlus(val titleID: Int) : CompositionIntent()

    data class ScoreMinus(val titleID: Int) : CompositionIntent()

    /**
     * It has no payload, so one shared instance serves every submit.
     */
    data object Submit : CompositionIntent()
}
