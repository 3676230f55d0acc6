/*
 * Emits each Preferences snapshot's KEY_TOKEN value to the wrapped String? collector, so an unset
 * token arrives as null.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class LoginFlowCollector<T>(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = collector.emit(value[KEY_TOKEN])
}
