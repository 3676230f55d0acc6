/*
 * Saves and reads one textbook ID per subject through the paper preferences DataStore, keyed by
 * subject ID.
 */
package com.jalrenex.paper.stroage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

object PaperDatastore {

    suspend fun setTextbook(context: Context, subjectID: Int, bookID: Int) {
        val key = intPreferencesKey("current_textbook_${subjectID}")
        context.paperDatastore.edit { it[key] = bookID }
    }

    suspend fun getTextBook(context: Context, subjectID: Int): Int? {
        // Must match the key name built in setTextbook; subject 5 reads current_textbook_5.
        val key = intPreferencesKey("current_textbook_${subjectID}")
        // Yields null when nothing has been saved for that subject.
        return context.paperDatastore.data.map { it[key] }.firstOrNull()
    }
}
