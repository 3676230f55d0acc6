/*
 * Three nullable values: integer id and minVersion, plus a name string.
 */
package com.jalrenex.lib.bean

data class SchoolFunction(
    val id: Int?,
    val minVersion: Int?,
    val name: String?
)
