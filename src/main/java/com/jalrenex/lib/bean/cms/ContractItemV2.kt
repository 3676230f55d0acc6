/*
 * Holds one entry whose fields are all nullable, with teacher details first and student details
 * after them.
 */
package com.jalrenex.lib.bean.cms

data class ContractItemV2(
    val userId: Int?,
    val name: String?,
    val phone: String?,
    val teacherId: Int?,
    val subjectId: String?,
    val isHeadTeacher: Int?,
    //学生信息
    val studentId: Int?,
    val studentNo: String?,
    val classNum: String?,
    val gradeName: String?,
    val hasUse: Int?
)
