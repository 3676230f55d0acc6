/*
 * Forwards only the FUNC_VACATION entry of each Preferences snapshot downstream; an absent key
 * yields null rather than a default value.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class VacationFlowCollector(
    private val collector: FlowCollector<Boolean?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[FunctionDatastore.FUNC_VACATION])
    }
}
