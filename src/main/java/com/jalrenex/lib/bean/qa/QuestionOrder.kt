/*
 * Pairs a question order number with an integer status, and neither may be null.
 */
package com.jalrenex.lib.bean.qa

data class QuestionOrder(
    val questionOrder: Int,
    val status: Int
)
