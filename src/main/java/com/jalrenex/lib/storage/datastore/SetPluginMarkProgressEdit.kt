/*
 * Suspend function object that stores its captured Boolean under
 * FunctionDatastore.PLUGIN_MARK_PROGRESS, replacing any earlier value there; false is stored, not
 * removed.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetPluginMarkProgressEdit(
    private val value: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[FunctionDatastore.PLUGIN_MARK_PROGRESS] = value
    }
}
