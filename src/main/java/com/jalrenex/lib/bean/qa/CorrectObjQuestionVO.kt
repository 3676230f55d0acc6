/*
 * Mutable totals and corrected counts for all questions and for objective questions, plus a sort
 * value.
 */
package com.jalrenex.lib.bean.qa

data class CorrectObjQuestionVO(
    /**全部题目数量*/
    var allQuestion: Int,
    /**已批改全部数*/
    var correctedAllQuestions: Int,
    /**已批改客观数*/
    var correctedOwnQuestions: Int,
    /**客观题量*/
    var ownQuestions: Int,
    /**排序值*/
    var questionOrder: Int
)
