/*
 * Suspend function object that stores its captured Boolean under FunctionDatastore.FUNC_AUDIT,
 * overwriting any earlier value; false is stored, not removed.
 */
package com.jalrenex.lib.storage.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal class SetAuditEdit(
    private val value: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend operator fun invoke(preferences: MutablePreferences) {
        preferences[FunctionDatastore.FUNC_AUDIT] = value
    }
}
