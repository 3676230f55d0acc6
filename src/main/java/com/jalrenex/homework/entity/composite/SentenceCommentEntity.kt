/*
 * Pairs a sentence with its comment text as an immutable value.
 */
package com.jalrenex.homework.entity.composite

data class SentenceCommentEntity(
    val sentence: String,
    val comment: String,
)
