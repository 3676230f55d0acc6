/*
 * Adapts a Preferences flow into a Boolean? flow of PLUGIN_QUALITY values through
 * PluginQualityCollector.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PluginQualityFlow(private val flow: Flow<Preferences>) : Flow<Boolean?> {
    /**
     * Each collection subscribes upstream anew and runs until it completes or is cancelled.
     */
    override suspend fun collect(collector: FlowCollector<Boolean?>) =
        flow.collect(PluginQualityCollector(collector))
}
