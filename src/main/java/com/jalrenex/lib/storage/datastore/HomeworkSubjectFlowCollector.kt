/*
 * Emits each Preferences snapshot's KEY_HW_SUBJECT value to the wrapped Int? collector, passing
 * null whenever the key is absent.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class HomeworkSubjectFlowCollector<T>(
    private val collector: FlowCollector<Int?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = collector.emit(value[KEY_HW_SUBJECT])
}
