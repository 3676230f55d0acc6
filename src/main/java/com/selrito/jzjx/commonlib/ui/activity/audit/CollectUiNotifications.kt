package com.selrito.jzjx.commonlib.ui.activity.audit

import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

import kotlinx.coroutines.flow.consumeAsFlow

/**
 * consumeAsFlow lets this flow be collected only once, so it must be called from a single
 * collector.
 */
suspend fun CollectUiNotifications(viewModel: AuditQuVM) {
    viewModel.uiNotification
        .consumeAsFlow()
        .collect(collector = AuditQuNotificationCollector)
}
