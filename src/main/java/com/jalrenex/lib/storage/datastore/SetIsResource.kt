/*
 * Writes the resource feature flag within an existing DataStore edit block.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.MutablePreferences

suspend fun MutablePreferences.setIsResource(value: Boolean) {
    this[FunctionDatastore.FUNC_RESOURCE] = value
}
