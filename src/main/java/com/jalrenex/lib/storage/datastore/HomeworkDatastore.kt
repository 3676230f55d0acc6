/*
 * Provides the homework Preferences DataStore and builds comment-filter keys scoped to the user
 * currently held in ProfileCache.
 */
package com.jalrenex.lib.storage.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.jalrenex.lib.storage.cache.ProfileCache

val Context.homeworkDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "homework_store",
)

/**
 * JvmName exposes this accessor to Java as homeworkDataStoreOf; it returns the same delegated
 * instance as the property.
 */
@JvmName("homeworkDataStoreOf")
fun Context.getHomeworkDataStore(): DataStore<Preferences> = homeworkDataStore

/**
 * Each call rebuilds the key from the current user id, so userId 42 gives cmt_filter_level_42.
 * With no profile the template yields a _null suffix, so these keys reach a user's entries only
 * once the profile is loaded.
 */
fun hwCmtFilterLevel(): Preferences.Key<Int> = intPreferencesKey("cmt_filter_level_${ProfileCache.userProfile?.userId}")
fun hwCmtFilterYear(): Preferences.Key<Int> = intPreferencesKey("cmt_filter_year_${ProfileCache.userProfile?.userId}")
fun hwCmtFilterSubject(): Preferences.Key<Int> = intPreferencesKey("cmt_filter_subject_${ProfileCache.userProfile?.userId}")
fun hwCmtFilterClass(): Preferences.Key<String> = stringPreferencesKey("cmt_filter_class_${ProfileCache.userProfile?.userId}")
fun hwCmtFilterTime(): Preferences.Key<Int> = intPreferencesKey("cmt_filter_time_${ProfileCache.userProfile?.userId}")
fun hwCmtFilterRole(): Preferences.Key<Int> = intPreferencesKey("cmt_filter_role_${ProfileCache.userProfile?.userId}")
fun hwCmtDetailFilter(): Preferences.Key<String> = stringPreferencesKey("cmt_detail_filter_${ProfileCache.userProfile?.userId}")
