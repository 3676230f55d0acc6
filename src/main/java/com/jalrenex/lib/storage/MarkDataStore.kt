/*
 * Reads and writes the flag that controls showing the first mark hint. The read yields true, so
 * the hint shows, when there is no context, no store or no stored value. A write without a context
 * is skipped.
 */
package com.jalrenex.lib.storage

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey

object MarkDataStore {
    private val SHOW_FIRST_MARK_HINT = booleanPreferencesKey("show_first_mark_hint")

    suspend fun getIsShowFirstMarkHint(context: Context?): Boolean {
        context ?: return true
        return getMarkDataStore(context)?.getBoolean(SHOW_FIRST_MARK_HINT) ?: true
    }

   suspend fun setIsShowFirstMarkHint(context: Context?,isShow:Boolean) {
        context ?: return
        getMarkDataStore(context)?.setBoolean(SHOW_FIRST_MARK_HINT,isShow)
    }
}
