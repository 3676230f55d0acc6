/*
 * Holds one question's display values: score, rate, a level label with its Compose Color, and a
 * nullable record ID.
 */
package com.jalrenex.homework.entity.composite

import androidx.compose.ui.graphics.Color

data class StuCmtCompositeEntity(
    val questionNum: String,
    val div: String,
    val score: String,
    val rate: String,
    val level: Pair<String, Color>,
    val sheetDetailID: Long,
    val isGotoPdf: Boolean,
    val regionStyle: Int,
    val hwRecordID: Long?,
)
