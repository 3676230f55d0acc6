/*
 * One student's entry in a practice; score defaults to -1.0 and checkStatus to CHECK_STATUS_UNDO.
 */
package com.selrito.jzjx.commonlib.data.server

/**
 * score, checkStatus and isFinish are var, so they can change after creation.
 */
data class PracticeStudent(val avatar: String, val name: String, var score:Double = -1.0, val studentId: Int, var checkStatus: Int = CHECK_STATUS_UNDO, var isFinish:Boolean = false) {
    companion object{
        const val CHECK_STATUS_FINISH = 1//已批改
        const val CHECK_STATUS_DOING = 2//批阅中
        const val CHECK_STATUS_UNDO = 3//待批阅
    }
}
