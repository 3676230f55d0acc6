/*
 * Mutable heading row for one question type, holding its order, ID, name, question count and total
 * score.
 */
package com.selrito.jzjx.commonlib.data.rv

data class HwkPreviewTitle(
    var quOrder: Int,
    var quTypeID: Int,
    var quTypeName: String,
    var quCount: Int,
    var totalScore: Double
)
