/*
 * Same shape as IsDisplayErrorCount: two nullable integers, isDisplay and level.
 */
package com.jalrenex.lib.bean

data class IsDisplayScoreRate(
    val isDisplay: Int?,
    val level: Int?
)
