/*
 * Groups written strengths, weaknesses and a general comment with nullable lists of good and
 * problem sentences.
 */
package com.jalrenex.homework.bean

data class CompositeFeedbackSummary(
    val advantages: String?,
    val disadvantages: String?,
    val general_comment: String?,
    val good_sentences: List<CompositeSentence>?,
    val problem_sentences: List<CompositeSentence>?
)
