/*
 * Holds the grammar-and-vocabulary error categories as a nullable list of per-category counts.
 */
package com.jalrenex.homework.bean

data class CompositeDetailedGrammarAndVocabulary(
    val error_categories : List<CompositeDetailErrorCategory>?
)
