/*
 * Turns a Preferences flow into a Boolean? flow of PLUGIN_COMMENT, giving one value for each
 * upstream emission.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IsPluginCommentFlow(
    private val flow: Flow<Preferences>
) : Flow<Boolean?> {

    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        // Suspends until upstream completes, and upstream errors propagate unchanged.
        flow.collect(collector = IsPluginCommentCollector(collector = collector))
    }
}
