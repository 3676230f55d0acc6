/*
 * Records how many errors fall into one named category; both fields may be null.
 */
package com.jalrenex.homework.bean

data class CompositeDetailErrorCategory(
    val error_count : Int?,
    val error_category: String?,
)
