/*
 * Adapts a collector of nullable Booleans to a Preferences flow: each emitted snapshot is
 * forwarded as its value under the given key, or null when the key is absent.
 */
package com.jalrenex.report.vm.comment

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class CommentDetailVMSwipeDialogCollector(
    private val collector: FlowCollector<Boolean?>,
    private val swipeDialog: Preferences.Key<Boolean>,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(
            value[swipeDialog]
        )
    }
}
