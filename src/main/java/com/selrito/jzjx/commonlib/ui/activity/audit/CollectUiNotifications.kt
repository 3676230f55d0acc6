package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

import kotlinx.coroutines.flow.receiveAsFlow

/**
 * receiveAsFlow leaves the channel open when this collector is cancelled, so a later call
 * keeps reading it.
 */
suspend fun CollectUiNotifications(viewModel: AuditQuVM) {
    viewModel.uiNotification
        .receiveAsFlow()
        .collect(collector = AuditQuNotificationCollector)
}
