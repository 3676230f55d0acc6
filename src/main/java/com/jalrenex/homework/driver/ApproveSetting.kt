/*
 * Closed set of settings events: show or hide the settings, toggle the answer or score region
 * check, or confirm an option count, score range or step.
 */
package com.jalrenex.homework.driver

sealed class ApproveSetting {

    data class ShowSetting(val isShow: Boolean): ApproveSetting()

    data class CheckAnswerRegion(val isCheck: Boolean) : ApproveSetting()

    data class CheckScoreRegion(val isCheck: Boolean) : ApproveSetting()

    data class ConfirmOptionCount(val optionCount: Int) : ApproveSetting()

    data class ConfirmRange(val min: Float, val max: Float) : ApproveSetting()

    data class ConfirmStep(val step: Double) : ApproveSetting()

}
