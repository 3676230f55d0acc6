/*
 * A Flow of nullable Booleans derived from a Preferences flow. Collecting it collects the source
 * through the matching collector, which emits each snapshot's value for the key, or null when
 * unset, in the same order as the source.
 */
package com.jalrenex.report.vm.comment

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CommentDetailVMSwipeDialogFlow(
    private val source: Flow<Preferences>,
    private val swipeDialog: Preferences.Key<Boolean>,
) : Flow<Boolean?> {

    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        source.collect(
            CommentDetailVMSwipeDialogCollector(
                collector = collector,
                swipeDialog = swipeDialog,
            )
        )
    }
}
