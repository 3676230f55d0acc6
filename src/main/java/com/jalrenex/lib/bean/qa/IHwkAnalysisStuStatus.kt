/*
 * Describes one student's status in a homework analysis: identity, class, school, grade, time
 * used, score and submit time.
 */
package com.jalrenex.lib.bean.qa

/**
 * Every member has a default getter, so implementers override only what they have; -1, -1.0 or an
 * empty string stands for an unset value.
 */
interface IHwkAnalysisStuStatus {

    /*学生id*/
    val stuID: Int
        get() = -1
    /*学生姓名*/
    val stuName: String
        get() = ""
    /*班级标识*/
    val stuClassNum: String
        get() = ""
    /*当前用时*/
    val stuDuration: String
        get() = ""
    /*得分*/
    val stuScore: Double
        get() = -1.0
    /*提交时间*/
    val stuCommitTime: String
        get() = ""
    /*学校标识*/
    val stuSchoolID: Int
        get() = -1
    /*年级标识*/
    val stuGradeID: Int
        get() = -1
}
