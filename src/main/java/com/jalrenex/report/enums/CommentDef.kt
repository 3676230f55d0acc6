/*
 * Compile-time string keys; each value is its constant's name lowercased.
 */
package com.jalrenex.report.enums

object CommentDef {
  const val ANSWER_ANAL = "answer_anal"
  const val ANSWER_STAT = "answer_stat"
  const val MISTAKE_REASON = "mistake_reason"
  const val SIMILAR_QU = "similar_qu"
}
