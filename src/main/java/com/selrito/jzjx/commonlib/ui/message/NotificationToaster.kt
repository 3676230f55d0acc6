/*
 * Shows each UiNotification collected from a flow as a short toast, using the context given at
 * construction.
 */
package com.selrito.jzjx.commonlib.ui.message

import android.content.Context
import com.jalrenex.lib.state.UiNotification
import com.jalrenex.lib.ui.toast.ToastCompose
import kotlinx.coroutines.flow.FlowCollector

/** [UiNotification] 流的 toast 收集器；用法：`flow.collect(NotificationToaster(ctx))`。 */
internal class NotificationToaster(
    private val ctx: Context,
) : FlowCollector<UiNotification> {
    /**
     * The flow calls this once per item in turn, so toasts are requested in the order they were
     * emitted.
     */
    override suspend fun emit(value: UiNotification) {
        ToastCompose.showShort(ctx, value.msg)
    }
}
