/*
 * Handles each notification by first showing its message as a short toast. Because the toast comes
 * first, the message appears even when the screen then finishes.
 */
package com.selrito.jzjx.commonlib.ui.activity.survey

import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.state.UiNotification

import kotlinx.coroutines.flow.FlowCollector

internal class SurveyDetailNotificationCollector(
    private val activity: SurveyDetailActivity,
) : FlowCollector<UiNotification> {
    override suspend fun emit(value: UiNotification) {
        ToastUtils.showShort(value.msg)
        // Behavior 0 closes the screen after the toast
        if (value.behavior == 0) activity.finish()
    }
}
