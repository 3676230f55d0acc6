/*
 * Shows each received UI notification as a short toast with its message: behavior 0 as a success
 * toast and behavior 1 as an error toast.
 */
package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import com.jalrenex.lib.state.UiNotification
import com.jalrenex.lib.ui.toast.ToastCompose
import kotlinx.coroutines.flow.FlowCollector

class OnCreateNotificationCollector(
    private val context: Context,
) : FlowCollector<UiNotification> {
    override suspend fun emit(value: UiNotification) {
        // Any other behavior value shows nothing.
        when (value.behavior) {
            0 -> {
                ToastCompose.showSuccessShort(context, value.msg)
            }

            1 -> {
                ToastCompose.showErrorShort(context, value.msg)
            }
        }
    }
}
