/*
 * Holds one subject entry of an exam with its ids, status, counts and raw training begin and end
 * strings.
 */
package com.jalrenex.audit.bean

data class AuditExamVOS(

    val examId: Int?,

    val examPaperId: Int?,

    val examineNum: Int?,

    val status: Int?,

    val subjectName: String?,

    val teacherNames: String?,

    val totalNum: Int?,

    val trainingModel: Int?,

    val trainingTimeBegin: String?,

    val trainingTimeEffective: Int?,

    val trainingTimeEnd: String?,

    )
