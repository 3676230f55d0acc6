/*
 * Defines the settings Preferences DataStore, persisted under the name settings_ds and shared
 * through one property delegate.
 */
@file:JvmName("SettingDatastoreKt")

package com.jalrenex.lib.storage.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

// 定义设置用的 DataStore
val Context.settingDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings_ds")

/**
 * Java sees this as SettingDatastoreKt.settingDataStoreOf, returning the extension's instance.
 */
@JvmName("settingDataStoreOf")
fun getSettingDataStore(context: Context): DataStore<Preferences> = context.settingDataStore
