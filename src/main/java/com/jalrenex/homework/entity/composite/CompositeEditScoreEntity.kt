/*
 * Pairs a titled item's score with its total, both as text.
 */
package com.jalrenex.homework.entity.composite

data class CompositeEditScoreEntity(
    val titleID: Int,
    val title: String,
    val score: String,
    val totalScore: String,
)
