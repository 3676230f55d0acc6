/*
 * Mutable record linking a student, exam paper and scan record to one question number.
 */
package com.selrito.jzjx.commonlib.data.server.mark

/**
 * Every Int defaults to -1 and every String to empty, which allows a no-argument instance.
 */
data class MarkOptionalBlankData(
    var answerArea: String = "",
    var answerUrl: String = "",
    var examPaperId: Int = -1,
    var id: Int = -1,
    var isBlank: Int = -1,
    var isOption: Int = -1,
    var questionExceptionStatus: Int = -1,
    var questionGroup: String = "",
    var questionNum: String = "",
    var scanRecordId: Int = -1,
    var studentId: Int = -1,
    var updateTime: String = ""
)
