/*
 * Immutable record of one score box: its ids, question numbers and rectangle.
 */
package com.selrito.jzjx.commonlib.drive.mark

import android.graphics.RectF

data class ScoreBoxEntity(
    val id: Int,
    val boxQuestionNum: String,
    val parentQuestionNum: String,
    val sheetDetailID: Int,
    val rect: RectF,
)
