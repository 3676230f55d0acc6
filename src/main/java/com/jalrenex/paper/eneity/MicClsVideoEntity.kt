/*
 * Immutable video record with a numeric id, a name, and cover and video URLs.
 */
package com.jalrenex.paper.eneity

data class MicClsVideoEntity(
    val id: Int,
    val name: String,
    val coverUrl: String,
    val videoUrl: String
)
