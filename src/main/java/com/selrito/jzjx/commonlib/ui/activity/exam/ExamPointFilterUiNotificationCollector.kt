package com.selrito.jzjx.commonlib.ui.activity.exam

import com.blankj.utilcode.util.ToastUtils
import com.selrito.jzjx.commonlib.vm.exam.ExamPointFilterVM
import kotlinx.coroutines.flow.consumeAsFlow

class ExamPointFilterUiNotificationCollector(private val vm: ExamPointFilterVM) {

    suspend fun collectUiNotifications() {
        // consumeAsFlow lets this flow be collected only once, and collecting cancels and consumes
        // the channel, so a second call or collector fails.
        vm.uiNotification.consumeAsFlow().collect {
            ToastUtils.showShort(it.msg)
        }
    }
}
