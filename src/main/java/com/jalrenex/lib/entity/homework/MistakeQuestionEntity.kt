/*
 * Immutable record of one question with its exam context, plus trailing fields (correctness, ID
 * lists, loading state) that take defaults when omitted.
 */
package com.jalrenex.lib.entity.homework

import com.jalrenex.lib.state.LoadingState

/**
 * As a data class, equality covers every field, so a changed loading state or optIDList makes
 * otherwise identical instances unequal.
 */
data class MistakeQuestionEntity(
  val bucketQuestionID: Int?,
  val examPaperID: Int,
  val subjectID: Int,
  val isHomework: Boolean,
  val uid: Int,
  val title: String,
  val examDate: String,
  val questionID: Int,
  val div: String,
  val answer: String?,
  val analysis: String?,
  val analyse: String?,
  val ability: String?,
  val source: String?,
  val sourceType: Int?,
  val rate: String?,
  val knowledgeIDs: String?,
  val isCorrect: Boolean = false,
  val knowledgeIDList: List<Int> = emptyList(),
  val loading:LoadingState=LoadingState.IDLE,
  val optIDList: List<Pair<Boolean, Int>> = emptyList()
)
