/*
 * Carries a title, its ID, and a numeric answer or score.
 */
package com.jalrenex.homework.entity.composite

data class CompositeParams(
    val answerOrScore: Number,
    val title: String,
    val titleId: Int,
)
