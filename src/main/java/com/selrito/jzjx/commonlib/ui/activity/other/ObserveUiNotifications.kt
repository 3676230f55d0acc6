package com.selrito.jzjx.commonlib.ui.activity.other

import com.selrito.jzjx.commonlib.vm.other.CityVM

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.receiveAsFlow

internal class ObserveUiNotifications(private val vm: CityVM) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Receiving from the channel means each notification is received once; collection suspends
        // until the channel closes or the scope is cancelled.
        vm.uiNotification.receiveAsFlow().collect(UiNotificationToastCollector)
    }
}
