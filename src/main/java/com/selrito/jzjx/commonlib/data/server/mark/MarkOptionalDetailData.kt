/*
 * Detail record whose properties all have defaults, so it can be built with no arguments and
 * filled in later.
 */
package com.selrito.jzjx.commonlib.data.server.mark

data class MarkOptionalDetailData(
    var answerUrl: String = "",
    var examQuestionGroup: String = "",
    var questionNum1: List<String> = listOf(),
    var questionNum2: String = "",
    val sheetDetailIds: String? = null,
    var studentId: Int = 0,
    var workload:Int = 0,
    var workloadAll:Int = 0,
    var blankID:Int = 0
)
