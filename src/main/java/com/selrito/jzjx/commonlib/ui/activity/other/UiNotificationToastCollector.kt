/*
 * Shows the message of each received UI notification as a short toast through ToastUtils.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.state.UiNotification

import kotlinx.coroutines.flow.FlowCollector

internal object UiNotificationToastCollector : FlowCollector<UiNotification> {
    override suspend fun emit(value: UiNotification) {
        ToastUtils.showShort(value.msg)
    }
}
