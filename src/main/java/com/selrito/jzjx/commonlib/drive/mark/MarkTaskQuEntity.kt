/*
 * Immutable record pairing a MarkQuItem with a role and per-item counts; every field except role
 * and quBean has an empty, zero or false default.
 */
package com.selrito.jzjx.commonlib.drive.mark

import com.selrito.jzjx.commonlib.data.server.mark.MarkQuItem

data class MarkTaskQuEntity(
    val role: Int,
    val quBean: MarkQuItem,
    val quNumberScore: String = "",
    val ruleName: String = "",
    val recallCount: Int = 0,
    val classicCount: Int = 0,
    val markedCount: Int = 0,
    val blankCount: Int = 0,
    val isClass: Boolean = false,
)
