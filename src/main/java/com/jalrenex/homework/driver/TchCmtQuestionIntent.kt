/*
 * Actions for the per-question view: two visibility switches, each taking a boolean, and a sort
 * toggle taking no argument.
 */
package com.jalrenex.homework.driver

// 详批-小题答题情况
sealed class TchCmtQuestionIntent {
    data class ShowUnrecorded(val isShow: Boolean) : TchCmtQuestionIntent()
    data class ShowLateRecorded(val isShow: Boolean) : TchCmtQuestionIntent()
    data object ToggleSort : TchCmtQuestionIntent()
}
