/*
 * Declares a Context extension that gives one shared preferences DataStore named paper_ds.
 */
@file:JvmName("PaperDatastoreKt")

package com.jalrenex.paper.stroage

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.paperDatastore by preferencesDataStore("paper_ds")
