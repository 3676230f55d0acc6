/*
 * Shows each view-model notification as a short warning toast on the activity, suspending while
 * collection runs.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.vm.exam.ExamPointAnalVM
import kotlinx.coroutines.flow.receiveAsFlow

internal suspend fun showExamPointAnalNotifications(vm: ExamPointAnalVM, activity: ExamPointAnalActivity) {
    // receiveAsFlow delivers each message to just one collector.
    vm.uiNotification.receiveAsFlow().collect {
        ToastCompose.showWarnShort(activity, it.msg)
    }
}
