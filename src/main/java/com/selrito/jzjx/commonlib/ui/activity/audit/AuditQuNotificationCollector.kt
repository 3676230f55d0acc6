/*
 * Shows the message of each UI notification it receives as a short toast.
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.state.UiNotification

import kotlinx.coroutines.flow.FlowCollector

object AuditQuNotificationCollector : FlowCollector<UiNotification>
{
    override suspend fun emit(value: UiNotification)
    {
        // Each emitted value produces one toast.
        ToastUtils.showShort(value.msg)
    }
}
