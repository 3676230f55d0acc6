/*
 * Suspend function object that stores its captured Boolean under FunctionDatastore.FUNC_ANALYSIS,
 * overwriting any earlier value; false is stored, not removed.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetAnalysisEdit(
    private val value: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[FunctionDatastore.FUNC_ANALYSIS] = value
    }
}
