/*
 * Value holder for one score box: ids, question numbers and a mutable RectF area.
 */
package com.jalrenex.marking.entity

import android.graphics.RectF

data class ScoreBoxEntity(
    val id: Int,
    val parentQuestionNum: String,
    val questionNum: String,
    val sheetDetailID: Int,
    val rect: RectF
)
