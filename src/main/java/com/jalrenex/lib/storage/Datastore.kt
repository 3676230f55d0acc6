/*
 * Wraps Jetpack Preferences DataStore in typed suspend get/set helpers for Int, Double, String,
 * Boolean, Long and string sets, usable on either of two file-backed stores attached to Context.
 * Each getter reads one snapshot of the store's data and returns the key's value, or null when the
 * key is missing or the read throws. Each setter runs one edit transaction and prints any failure
 * instead of rethrowing it, so callers see no error.
 */
package com.jalrenex.lib.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * The delegate keeps one store per name in the process, so every Context gets the same instance;
 * the two stores need distinct names because two stores may not share one file.
 */
val Context.userDataStore: DataStore<Preferences> by preferencesDataStore(name = "user_datastore")
val Context.markDataStore: DataStore<Preferences> by preferencesDataStore(name = "mark_datastore")

/**
 * JvmName exposes this to Java as markDataStoreOf, giving Java callers the extension property's
 * store.
 */
@JvmName("markDataStoreOf")
fun getMarkDataStore(context: Context): DataStore<Preferences> = context.markDataStore

/**
 * firstOrNull takes the first snapshot and stops collecting, so the call returns without waiting
 * for later changes; a null result cannot tell a missing key from a failed read.
 */
suspend fun DataStore<Preferences>.getInt(key: Preferences.Key<Int>): Int? =
    try {
        this.data
            .map { preferences -> preferences[key] }.firstOrNull()
    } catch (e: Exception) {
        null
    }

/**
 * edit suspends until the change is persisted; if it throws, the old value stays and the exception
 * is only printed.
 */
suspend fun DataStore<Preferences>.setInt(key: Preferences.Key<Int>, value: Int) {
    try {
        this.edit { preferences -> preferences[key] = value }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

suspend fun DataStore<Preferences>.getDouble(key: Preferences.Key<Double>): Double? =
    try {
        this.data
            .map { preferences -> preferences[key] }.firstOrNull()
    } catch (e: Exception) {
        null
    }

suspend fun DataStore<Preferences>.setDouble(key: Preferences.Key<Double>, value: Double) {
    try {
        this.edit { preferences -> preferences[key] = value }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

suspend fun DataStore<Preferences>.getString(key: Preferences.Key<String>): String? =
    try {
        this.data
            .map { preferences -> preferences[key] }.firstOrNull()
    } catch (e: Exception) {
        null
    }

suspend fun DataStore<Preferences>.setString(key: Preferences.Key<String>, value: String) {
    try {
        this.edit { preferences -> preferences[key] = value }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

suspend fun DataStore<Preferences>.getBoolean(key: Preferences.Key<Boolean>): Boolean? =
    try {
        this.data
            .map { preferences -> preferences[key] }.firstOrNull()
    } catch (e: Exception) {
        null
    }

suspend fun DataStore<Preferences>.setBoolean(key: Preferences.Key<Boolean>, value: Boolean) {
    try {
        this.edit { preferences -> preferences[key] = value }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

suspend fun DataStore<Preferences>.getLong(key: Preferences.Key<Long>): Long? =
    try {
        this.data
            .map { preferences -> preferences[key] }.firstOrNull()
    } catch (e: Exception) {
        null
    }

suspend fun DataStore<Preferences>.setLong(key: Preferences.Key<Long>, value: Long) {
    try {
        this.edit { preferences -> preferences[key] = value }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Writes the whole set under the key, replacing any earlier set rather than merging with it.
 */
suspend fun DataStore<Preferences>.setCollection(key: Preferences.Key<Set<String>>, value: Set<String>) {
    try {
        this.edit { preferences -> preferences[key] = value }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Returns null, not an empty set, when nothing was stored under the key.
 */
suspend fun DataStore<Preferences>.getCollection(key: Preferences.Key<Set<String>>): Set<String>? =
    try {
        this.data
            .map { preferences -> preferences[key] }.firstOrNull()
    } catch (e: Exception) {
        null
    }
