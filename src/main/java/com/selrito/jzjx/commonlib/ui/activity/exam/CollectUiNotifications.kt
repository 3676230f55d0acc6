package com.selrito.jzjx.commonlib.ui.activity.exam

import com.blankj.utilcode.util.ToastUtils

import com.selrito.jzjx.commonlib.vm.exam.ExamSelectedKngVM

import kotlinx.coroutines.flow.receiveAsFlow

/**
 * 消费知识点选择页 VM 通过 `Channel` 抛出的一次性事件，并以 Toast 提示。
 *
 * @param vm 当前页面对应的知识点选择页 VM。
 */
suspend fun collectUiNotifications(vm: ExamSelectedKngVM) = vm.uiNotification.receiveAsFlow().collect {
    // receiveAsFlow leaves the channel open when this collector is cancelled, so a later
    // collector on the same channel keeps reading it.
    ToastUtils.showShort(it.msg)
}
