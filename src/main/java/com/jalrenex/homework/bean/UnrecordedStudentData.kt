/*
 * Holds one student's record as an immutable value covering placement, identity, contact and
 * elective-subject fields, with equals, hashCode, copy and toString generated from all its
 * properties.
 */
package com.jalrenex.homework.bean

/**
 * Every property is nullable and has no default, so each must be passed, possibly as null; the
 * Any? ones accept values of any type, which callers must check or cast before use.
 */
data class UnrecordedStudentData(
    val avatar: Any?,
    val building: String?,
    val className: String?,
    val classNum: String?,
    val createTime: String?,
    val delFlag: String?,
    val electiveSubjectClassnums: Any?,
    val electiveSubjectIds: Any?,
    val electiveSubjectNames: Any?,
    val extendLevel: Int?,
    val floor: String?,
    val gradeId: Int?,
    val gradeName: String?,
    val id: Int?,
    val idNumber: String?,
    val name: String?,
    val password: String?,
    val phone: String?,
    val pinyin: String?,
    val schoolId: Int?,
    val studentExamId: String?,
    val studentHwId: String?,
    val studentNo: String?,
    val type: Any?,
    val updateTime: String?,
    val userId: Int?
)
