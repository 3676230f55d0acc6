/*
 * Forwards each Preferences snapshot downstream as the Boolean stored under
 * FunctionDatastore.PLUGIN_MARK_PROGRESS.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PluginMarkProgressCollector(private val collector: FlowCollector<Boolean?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Null when the key is unset, and equal consecutive values are still emitted.
        collector.emit(value[FunctionDatastore.PLUGIN_MARK_PROGRESS])
    }
}
