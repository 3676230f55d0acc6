/*
 * Wraps a preferences flow: each snapshot may update the caller's class holder, and a Unit is then
 * emitted whether or not it matched.
 */
package com.jalrenex.homework.vm

import androidx.datastore.preferences.core.Preferences
import com.jalrenex.lib.storage.datastore.hwCmtDetailFilter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Restores the stored class filter when it belongs to the current homework.
 */
class HwCmtFilterFlow(
    private val source: Flow<Preferences>,
    private val vm: TchHomeworkCmtVM,
    private val storeClass: Ref.ObjectRef<String?>
) : Flow<Unit> {

    override suspend fun collect(collector: FlowCollector<Unit>) {
        source.collect { value: Preferences ->

            val filterStr = value[hwCmtDetailFilter()]

            // For "12,abc" the id is 12 and the class "abc"; a text with no comma supplies itself
            // as both parts.
            val id = filterStr?.split(",")?.firstOrNull()?.toIntOrNull()
            val classStr = filterStr?.split(",")?.lastOrNull()

            val homeworkID = vm.internalState.value.homeworkID

            // A mismatch leaves the holder's earlier value.
            if(id != null && homeworkID == id) {
                storeClass.element = classStr
            }

            collector.emit(Unit)

        }
    }
}
