/*
 * Suspend function object that stores its captured Boolean under FunctionDatastore.PLUGIN_COMMENT,
 * overwriting any earlier value; false is stored, not removed.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetPluginCommentEdit(
    private val value: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[FunctionDatastore.PLUGIN_COMMENT] = value
    }
}
