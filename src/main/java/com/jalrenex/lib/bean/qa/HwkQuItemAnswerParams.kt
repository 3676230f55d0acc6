/*
 * Answer to one question: questionOrder is read-only, and the text and picture answers may be
 * null.
 */
package com.jalrenex.lib.bean.qa

data class HwkQuItemAnswerParams(
    val questionOrder: Int,
    var studentAnswer: String?,
    var studentAnswerPicture: String?
)
