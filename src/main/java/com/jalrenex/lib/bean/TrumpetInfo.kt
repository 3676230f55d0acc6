/*
 * Holds a titled url entry with province and city fields; city is typed Any?, so it accepts any
 * value or null.
 */
package com.jalrenex.lib.bean

data class TrumpetInfo(
    val city: Any?,
    val delFlag: String?,
    val id: Int?,
    val province: String?,
    val title: String?,
    val url: String?
)
