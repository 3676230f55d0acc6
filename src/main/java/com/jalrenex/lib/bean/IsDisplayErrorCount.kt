/*
 * Pairs two nullable integers, isDisplay and level; either may be absent.
 */
package com.jalrenex.lib.bean

data class IsDisplayErrorCount(
    val isDisplay: Int?,
    val level: Int?
)
