/*
 * Maps each Preferences snapshot from the wrapped flow to its FUNC_VACATION value, null when
 * unset; every snapshot emits, so unchanged values repeat.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * for collect vacation flow
 */
class VacationFlow(
    private val flow: Flow<Preferences>
) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        flow.collect(VacationFlowCollector(collector))
    }
}
