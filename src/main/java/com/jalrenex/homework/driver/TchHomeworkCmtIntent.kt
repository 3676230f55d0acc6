/*
 * Sealed intents that a handler can match exhaustively: Init carries the homework ID plus an
 * optional default class number and role, and the other intents cover class filtering, navigation
 * and student clicks.
 */
package com.jalrenex.homework.driver

import androidx.navigation3.runtime.NavKey
import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class TchHomeworkCmtIntent {

    data class Init(
        val homeworkID: Int,
        val defClassNum: String?,
        val role: Int?,
    ) : TchHomeworkCmtIntent()

    data object ConfirmClassFilter : TchHomeworkCmtIntent()

    data class Navigation(
        val route: NavKey
    ) : TchHomeworkCmtIntent()

    data class SelectClass(
        val item: FilterItemEntityV2?
    ) : TchHomeworkCmtIntent()

    data class ShowClassFilter(
        val isShow: Boolean
    ) : TchHomeworkCmtIntent()

    /**
     * The handler returns its result through the callback, as a list of strings.
     */
    data class ClickStudent(
        val studentID: Int,
        val recordID: Long?,
        val callback: (List<String>) -> Unit
    ) : TchHomeworkCmtIntent()
}
