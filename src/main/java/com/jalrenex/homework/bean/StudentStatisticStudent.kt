/*
 * Holds one student's statistics record: score, score rate, identity, error lists, sheet link and
 * recognition data, with every field nullable so that a missing value stays null.
 */
package com.jalrenex.homework.bean

/**
 * Equality and copy cover all thirteen properties; only the objective error list is mutable, so it
 * alone can be edited in place.
 */
data class StudentStatisticStudent(
    val score: Double?,
    val scoreRate: Double?,
    val studentId: Int?,
    val studentName: String?,
    val studentNo: String?,
    val studentObjectiveErrorList: MutableList<StudentStatisticError>?,
    val studentSheetUrl: String?,
    val studentSubjectiveErrorList: List<StudentStatisticError>?,
    /**
     * 错误的题目列表
     */
    val studentChildrenErrorList: List<StudentStatisticErrorQuestion>?,
    /**
     * 学生卷面的组合列表
     */
    val studentCompositionList:List<StudentComposite>?,
    /**
     * 卷面识别状态
     */
    val recognitionStatus:String?,
    val scanDistinctKey:String?,
    /**
     * 作答记录id
     */
    val hwRecordId:Long?

)
