package com.selrito.jzjx.commonlib.ui.activity.exam

import com.selrito.jzjx.commonlib.vm.exam.ExamKngDetailVM
import kotlinx.coroutines.flow.receiveAsFlow

internal suspend fun collectExamKngDetailNotifications(vm: ExamKngDetailVM) {
    // Suspends until the channel is closed; receiveAsFlow leaves the channel open when it ends.
    vm.uiNotification.receiveAsFlow().collect(ExamKngDetailNotificationCollector)
}
