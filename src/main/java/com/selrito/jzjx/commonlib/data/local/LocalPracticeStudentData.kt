/*
 * One row of a student roster list, tagged with a row type and a group number, wrapping a student;
 * display starts true.
 */
package com.selrito.jzjx.commonlib.data.local

import com.selrito.jzjx.commonlib.data.server.PracticeStudent

/**
 * 描述: 学生名单数据实体类
 */
data class LocalPracticeStudentData(
    val type: Int,
    val group: Int,
    val student: PracticeStudent,
    var display: Boolean = true
) {
    companion object {
        const val TYPE_LINE = 1
        const val TYPE_TAG = 2
        const val TYPE_STUDENT = 3
    }
}
