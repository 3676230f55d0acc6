/*
 * Immutable counted score range; either bound may be null.
 */
package com.jalrenex.homework.entity.approve

data class MetaEntity(
    val type: Int,
    val scoreMin: Double?,
    val scoreMax: Double?,
    val count: Int,
    val rangeContent: String
)
