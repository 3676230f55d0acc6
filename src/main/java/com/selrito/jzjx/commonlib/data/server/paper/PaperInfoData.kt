/*
 * Groups one ExamPaper with its question entries, question items and an Int hasExamQuestionOpt;
 * only examQuestions can be changed in place.
 */
package com.selrito.jzjx.commonlib.data.server.paper

import com.selrito.jzjx.commonlib.data.server.HwkAssignQuItem

data class PaperInfoData(
    var examPaper: ExamPaper,
    var examPaperQuestions: List<ExamPaperQuestion>,
    var examQuestions: MutableList<HwkAssignQuItem>,
    var hasExamQuestionOpt: Int
)
