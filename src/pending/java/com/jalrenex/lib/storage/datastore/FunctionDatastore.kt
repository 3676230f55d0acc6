package com.jalrenex.lib.storage.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The delegate yields one store per process for this file name; keep a single such declaration for
 * "function_ds".
 */
val Context.functionDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "function_ds",
)
