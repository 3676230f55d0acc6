/*
 * Holds a titled item's level label, numeric level score and weight.
 */
package com.jalrenex.homework.entity.composite

data class CompositeEditLevelEntity(
    val titleID: Int,
    val title: String,
    val level: String,
    val levelScore: Double,
    val weight: Double,
)
