package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

/**
 * Adapts a Preferences flow to a Set<String>? collector; the type parameter T is never used.
 */
class AccountSetFlowCollector<T>(
    private val collector: FlowCollector<Set<String>?>
) : FlowCollector<Preferences> {
    /**
     * Emits null when the key is absent, so callers must handle null.
     */
    override suspend fun emit(value: Preferences) = collector.emit(value[KEY_ACCOUNT_SET])
}
