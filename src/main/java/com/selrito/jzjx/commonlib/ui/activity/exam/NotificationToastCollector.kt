package com.selrito.jzjx.commonlib.ui.activity.exam

import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.state.UiNotification
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stateless collector, shared as a single object, that shows each notification as a short toast.
 */
object NotificationToastCollector : FlowCollector<UiNotification> {

    override suspend fun emit(value: UiNotification) {
        ToastUtils.showShort(value.msg)
    }

}
