/*
 * Carries one student's answer to the question at a given order, as text and a picture string.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

import com.google.gson.annotations.SerializedName

data class HwkQuItemAnswerParams(
    @SerializedName("hwQuestionOrder") val questionOrder: Int,
    @SerializedName("studentAnswer") var studentAnswer: String?,
    @SerializedName("studentAnswerPicture") var studentAnswerPicture: String?,
)
