/*
 * Wraps the grammar-and-vocabulary analysis, its only field, which may be null.
 */
package com.jalrenex.homework.bean

data class CompositeDetailedAnalysis(
    val grammar_and_vocabulary : CompositeDetailedGrammarAndVocabulary?
)
