/*
 * Holds integer codes for exam-point modes, sort orders and frequency levels. It also maps a mode
 * to the type value used for requests.
 */
package com.selrito.jzjx.commonlib.data.def

object ExamPointDef {
    //考点模式
    const val MODE_STUDENT = 0
    const val MODE_CLASS = 1
    const val MODE_GRADE = 2

    //模式对应接口
    fun modeToType(mode: Int): Int {
        // Student maps to 0 and class to 1. MODE_GRADE and any unknown value map to 2.
        return when (mode) {
            MODE_STUDENT -> 0
            MODE_CLASS -> 1
            else -> 2
        }
    }

    //考点排序
    const val SORT_TIME = 1
    const val SORT_SCORE = 1
    const val SORT_FREQ = 2
    const val SORT_SCORE_RATE = 2

    //考点频次
    const val FREQ_GRADE = 1
    const val FREQ_CLASS = 2
    const val FREQ_PERSONAL = 3
    const val FREQ_FINAL = 4
}
