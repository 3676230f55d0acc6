/*
 * Emits each Preferences snapshot's KEY_HW_LEVEL value to the wrapped Int? collector; emit
 * suspends until that downstream collector returns.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class HomeworkLevelFlowCollector<T>(
    private val collector: FlowCollector<Int?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = collector.emit(value[KEY_HW_LEVEL])
}
