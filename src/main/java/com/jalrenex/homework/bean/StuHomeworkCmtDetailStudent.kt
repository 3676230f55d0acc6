/*
 * Holds one student's result in a homework commentary: group, score and score rate, identity,
 * sheet URL, recognition status, record id, scan key, and lists of objective, subjective,
 * child-question errors and compositions. Every property is nullable, so any may be absent. Here
 * recognitionStatus is a String, while StuHomeworkCmtDetailStudentRecord holds it as an Int.
 */
package com.jalrenex.homework.bean

data class StuHomeworkCmtDetailStudent(
    val groupId: String?,
    val score: Double?,
    val scoreRate: Double?,
    val studentId: Long?,
    val studentName: String?,
    val studentNo: String?,
    val studentChildrenErrorList: List<StuHomeworkCmtDetailChildQuestion>?,
    val studentObjectiveErrorList: List<StuHomeworkCmtDetailQuestion>?,
    val studentSheetUrl: String?,
    val studentSubjectiveErrorList: List<StuHomeworkCmtDetailQuestion>?,
    val recognitionStatus: String?,
    val studentCompositionList: List<StuHomeworkCmtDetailComposite>?,
    val hwRecordId: Long?,
    val scanDistinctKey: String?,
)
