package com.selrito.jzjx.commonlib.ui.message

import android.content.Context
import com.selrito.jzjx.commonlib.vm.msg.MsgListVM
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * 把 [vm] 中的一次性通知渲染成 toast；需在协程中调用。
 * 收集器见 [NotificationToaster]。
 */
internal suspend fun collectNotifications(vm: MsgListVM, ctx: Context) {
    // receiveAsFlow leaves the channel open when collection ends, so a later collector keeps
    // reading it.
    vm.uiNotification.receiveAsFlow().collect(NotificationToaster(ctx))
}
