/*
 * Emits each Preferences snapshot's KEY_HW_EMAIL_TITLE value to the wrapped String? collector, or
 * null when that key is missing.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class EmailTitleFlowCollector<T>(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = collector.emit(value[KEY_HW_EMAIL_TITLE])
}
