package com.selrito.jzjx.commonlib.ui.activity.exam

import com.selrito.jzjx.commonlib.vm.exam.ExamKngDetailVM
import kotlinx.coroutines.flow.consumeAsFlow

internal suspend fun collectExamKngDetailNotifications(vm: ExamKngDetailVM) {
    // Suspends until the channel is closed, and consumeAsFlow lets only one collector read it.
    vm.uiNotification.consumeAsFlow().collect(ExamKngDetailNotificationCollector)
}
