/*
 * Adapts a Preferences flow into a Boolean? flow of FUNC_RESOURCE values through
 * ResourceCollector.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ResourceFlow(private val flow: Flow<Preferences>) : Flow<Boolean?> {
    /**
     * Suspends for as long as the upstream flow keeps emitting.
     */
    override suspend fun collect(collector: FlowCollector<Boolean?>) = flow.collect(ResourceCollector(collector))
}
