/*
 * Maps every Preferences emission to the nullable Boolean under FunctionDatastore.PLUGIN_RESOURCE
 * and hands it on.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PluginResourceCollector(private val collector: FlowCollector<Boolean?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Emits null while the key has never been written.
        collector.emit(value[FunctionDatastore.PLUGIN_RESOURCE])
    }
}
