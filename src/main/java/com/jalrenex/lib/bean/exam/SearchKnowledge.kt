/*
 * Holds a non-null list of SearchKnowledgeItem records under resQuestionPoints.
 */
package com.jalrenex.lib.bean.exam

data class SearchKnowledge(
    val resQuestionPoints: List<SearchKnowledgeItem>
)
