/*
 * Two intents that start the filter; both carry an exam ID, exam name, grade and time.
 */
package com.selrito.jzjx.commonlib.drive.report

sealed class PaperCommentFilterIntent {
    data class InitTemp(
        val examID: Int,
        val examName: String,
        val grade: String,
        val time: String
    ) : PaperCommentFilterIntent()

    /**
     * InitStat alone also carries a stat ID.
     */
    data class InitStat(
        val statID: Int,
        val examID: Int,
        val examName: String,
        val grade: String,
        val time: String
    ) : PaperCommentFilterIntent()
}
