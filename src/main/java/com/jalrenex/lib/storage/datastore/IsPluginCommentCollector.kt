/*
 * Maps each Preferences snapshot to its PLUGIN_COMMENT value and passes that value to the wrapped
 * collector.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class IsPluginCommentCollector<T>(
    private val collector: FlowCollector<Boolean?>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Any T that is not Preferences throws ClassCastException, and an absent key emits null.
        collector.emit((value as Preferences)[FunctionDatastore.PLUGIN_COMMENT])
    }
}
