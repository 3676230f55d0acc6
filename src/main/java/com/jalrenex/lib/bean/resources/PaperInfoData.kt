/*
 * Bundles an ExamPaper with ExamPaperQuestion and HwkAssignQuItem lists; every field is non-null.
 */
package com.jalrenex.lib.bean.resources

data class PaperInfoData(
    val examPaper: ExamPaper,
    val examPaperQuestions: List<ExamPaperQuestion>,
    val examQuestions: List<HwkAssignQuItem>,
    val hasExamQuestionOpt: Int
)
