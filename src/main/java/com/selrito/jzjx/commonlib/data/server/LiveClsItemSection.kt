/*
 * Holds a section's name together with an integer type code.
 */
package com.selrito.jzjx.commonlib.data.server

data class LiveClsItemSection(
    val name: String,
    val type: Int
)
