/*
 * Holds one record of nullable values as a data class, which gets value-based equals, hashCode,
 * copy and componentN functions from its constructor properties.
 */
package com.jalrenex.homework.bean.approve

/**
 * exceptionList holds records of this same type, so one record can nest others to any depth, and
 * answerScoreRecognition is typed Any? so it takes any value.
 */
data class ApproveStudent(
    val aiHints: String?,
    val answerScore: Double?,
    val answerScoreRecognition: Any?,
    val answerText: String?,
    val answerTextRecognition: String?,
    val answerUrl: String?,
    val exceptionList: List<ApproveStudent>?,
    val groupId: String?,
    val hwId: Int?,
    val hwRecordId: Int?,
    val hwRecordStudentId: Int?,
    val markUrls: String?,
    val questionExceptionStatus: Int?,
    val questionNum: String?,
    val recognitionContent: String?,
    val scoreUrl: String?,
    val sheetDetailIds: String?,
    val studentHwId: String?,
    val studentId: Int?,
    val studentName: String?,
    val url: String?,
    val urls: String?
) {
}
