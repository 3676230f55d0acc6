package com.selrito.jzjx.commonlib.ui.activity.exam

import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.vm.exam.ExamPointFilterVM
import kotlinx.coroutines.flow.receiveAsFlow

class ExamPointFilterUiNotificationCollector(private val vm: ExamPointFilterVM) {

    suspend fun collectUiNotifications() {
        // receiveAsFlow leaves the channel open when a collector is cancelled, so a later call
        // or collector keeps receiving notifications.
        vm.uiNotification.receiveAsFlow().collect {
            ToastUtils.showShort(it.msg)
        }
    }
}
