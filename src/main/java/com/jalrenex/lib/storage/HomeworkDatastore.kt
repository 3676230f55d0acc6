/*
 * Defines the homework preferences DataStore and the keys for comment filter settings. Each key
 * name ends with the current user's id, so users sharing a device keep separate filters, and with
 * no user info the suffix is the text "null".
 */
package com.jalrenex.lib.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore

val Context.homeworkDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "homework_store"
)

/**
 * These are functions rather than vals, so the id is read at each call; user 42 gets
 * "cmt_filter_level_42".
 */
fun hwCmtFilterLevel() = intPreferencesKey(
    name = "cmt_filter_level_${UserPreferences.instance().userInfo?.userId}"
)

fun hwCmtFilterYear() = intPreferencesKey(
    name = "cmt_filter_year_${UserPreferences.instance().userInfo?.userId}"
)

fun hwCmtFilterSubject() = intPreferencesKey(
    name = "cmt_filter_subject_${UserPreferences.instance().userInfo?.userId}"
)

fun hwCmtFilterClass() = stringPreferencesKey(
    name = "cmt_filter_class_${UserPreferences.instance().userInfo?.userId}"
)

fun hwCmtFilterTime() = intPreferencesKey(
    name = "cmt_filter_time_${UserPreferences.instance().userInfo?.userId}"
)

fun hwCmtDetailFilter() = stringPreferencesKey(
    name = "cmt_detail_filter_${UserPreferences.instance().userInfo?.userId}"
)
