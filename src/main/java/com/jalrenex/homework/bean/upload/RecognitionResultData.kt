/*
 * Carries one recognition record in which every field is nullable and has no default, so a missing
 * value stays null; the only logic is isVerify, which turns the status code into a flag.
 */
package com.jalrenex.homework.bean.upload

data class RecognitionResultData(
        val abnormal: Int?,
        val adjustUrls: String?,
        val batch: Int?,
        val createTime: String?,
        val delFlag: String?,
        val deviceId: String?,
        val hwId: Int?,
        val id: Int?,
        val isChanged: Int?,
        val isIgnoreIncomplete: Int?,
        val isIgnoreLocation: Int?,
        val isIgnoreSubject: Int?,
        val isIgnoreSubjective: Int?,
        val isIgnoreTitle: Int?,
        val markLocation: String?,
        val markUrls: String?,
        val pageNumber: Int?,
        val recognitionStatus: Int?,
        val schoolId: Int?,
        val sequenceOrder: Int?,
        val sourceUrls: String?,
        val spendMillisecond: Int?,
        val studentId: Int?,
        val uploadStatus: Int?,
        val urls: String?
) {

    fun isVerify(): Boolean {
        return when (recognitionStatus) {
            // A null status and the codes 8, 9 and 10 give false; any other code, such as 0 or 7,
            // gives true.
            null, 8, 9, 10 -> false
            else -> true
        }
    }

}
