/*
 * For each Preferences snapshot, forwards only the value under KEY_TOKEN to the wrapped collector,
 * or null when unset.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class TokenCollector<T>(private val unsafeFlow: FlowCollector<Any?>) :  FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        unsafeFlow.emit(value[KEY_TOKEN])
    }
}
