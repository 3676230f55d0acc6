/*
 * Holds one school version entry with colour strings, id and name, all nullable.
 */
package com.jalrenex.lib.bean

data class SchoolVersion(
    val bgColor: String?,
    val color: String?,
    val headBgColor: String?,
    val id: Int?,
    val name: String?
)
