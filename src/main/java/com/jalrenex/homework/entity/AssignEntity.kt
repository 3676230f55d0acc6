/*
 * Immutable value holding an Int id, name, description and Int imgRes.
 */
package com.jalrenex.homework.entity

data class AssignEntity(
    val id: Int, val name: String, val description: String, val imgRes: Int
)
