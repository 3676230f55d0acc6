package com.selrito.jzjx.commonlib.ui.home

import android.content.Context
import com.selrito.jzjx.commonlib.vm.home.HomeVM
import kotlinx.coroutines.flow.consumeAsFlow

suspend fun collectUiNotifications(
    homeVM: HomeVM,
    context: Context,
) {
    // consumeAsFlow allows a single collector; collecting it a second time throws.
    homeVM.uiNotification.consumeAsFlow().collect(
        OnCreateNotificationCollector(
            context,
        ),
    )
}
