/*
 * Maps every Preferences emission to the nullable Boolean under FunctionDatastore.FUNC_RESOURCE
 * and hands it on.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ResourceCollector(private val collector: FlowCollector<Boolean?>) :
    FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Null when the key is absent from this snapshot.
        collector.emit(value[FunctionDatastore.FUNC_RESOURCE])
    }
}
