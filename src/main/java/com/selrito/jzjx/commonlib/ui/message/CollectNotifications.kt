package com.selrito.jzjx.commonlib.ui.message

import android.content.Context
import com.selrito.jzjx.commonlib.vm.msg.MsgListVM
import kotlinx.coroutines.flow.consumeAsFlow

/**
 * 把 [vm] 中的一次性通知渲染成 toast；需在协程中调用。
 * 收集器见 [NotificationToaster]。
 */
internal suspend fun collectNotifications(vm: MsgListVM, ctx: Context) {
    // consumeAsFlow allows only one collection and cancels the channel when collection ends, so
    // use a single collector.
    vm.uiNotification.consumeAsFlow().collect(NotificationToaster(ctx))
}
