/*
 * Wraps a single nullable integer score; ScoreAreaData keeps a list of these.
 */
package com.jalrenex.homework.bean.approve

data class ScoreNumArray(
    val score: Int?
)
