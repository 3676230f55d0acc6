/*
 * Holds one student's record as a plain data class, keeping school, grade, class, subject and
 * account details in mutable properties.
 */
package com.jalrenex.lib.bean.cms

/**
 * Every property is non-null and has no default, so each one must be supplied at construction.
 * Fields typed Any take any non-null value and must be cast before use. The generated equals,
 * hashCode, toString and copy cover every property.
 */
data class SchoolStudentItem(
    var avatar: Any,
    var choiceExam: Any,
    var className: String,
    var classNum: String,
    var createTime: String,
    var delFlag: String,
    var electiveSubjectClassnums: Any,
    var electiveSubjectIds: Any,
    var electiveSubjectNames: Any,
    var extendLevel: Int,
    var firstClassNum: Any,
    var firstSubject: Any,
    var firstSubjectName: Any,
    var gradeId: Int,
    var gradeName: String,
    var id: Int,
    var idNumber: Any,
    var level: Any,
    var name: String,
    var password: Any,
    var phone: Any,
    var pinyin: String,
    var schoolId: Int,
    var schoolName: Any,
    var searchKey: Any,
    var secondClassNum: Any,
    var secondSubject: Any,
    var secondSubjectName: Any,
    var statusTrack: Int,
    var studentExamId: Any,
    var studentNo: String,
    var teacherId: Any,
    var thirdClassNum: Any,
    var thirdSubject: Any,
    var thirdSubjectName: Any,
    var type: Int,
    var updateTime: String,
    var userId: Int,
    var username: String,
    var year: Any
)
