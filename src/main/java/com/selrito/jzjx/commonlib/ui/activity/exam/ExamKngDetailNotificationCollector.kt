package com.selrito.jzjx.commonlib.ui.activity.exam

import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.state.UiNotification
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows each notification of the knowledge point detail as a short toast of its msg.
 */
object ExamKngDetailNotificationCollector : FlowCollector<UiNotification> {
    override suspend fun emit(value: UiNotification) {
        ToastUtils.showShort(value.msg)
    }
}
