/*
 * Carries the tab index chosen in the common-mistakes view.
 */
package com.jalrenex.homework.driver

// 详批-共性错题
sealed class TchCmtMistakeIntent {
    data class ChangeTab(val index: Int) : TchCmtMistakeIntent()
}
