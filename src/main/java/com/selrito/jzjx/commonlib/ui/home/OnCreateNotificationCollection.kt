package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import com.selrito.jzjx.commonlib.vm.home.HomeVM
import kotlinx.coroutines.flow.receiveAsFlow

suspend fun collectUiNotifications(
    homeVM: HomeVM,
    context: Context,
) {
    // receiveAsFlow leaves the channel open, so it can be collected again after a cancel.
    homeVM.uiNotification.receiveAsFlow().collect(
        OnCreateNotificationCollector(
            context,
        ),
    )
}
