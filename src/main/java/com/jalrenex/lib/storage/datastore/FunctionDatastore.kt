/*
 * Stores on/off flags for the main features and the plugins in one Preferences DataStore file,
 * with a suspend setter and getter for each flag. Each setter runs an edit that writes one Boolean
 * key. Each getter maps the data flow to that key with a fallback default and takes the first
 * snapshot. The getter therefore returns the value at call time and does not observe later
 * changes.
 */
package com.jalrenex.lib.storage.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * The preferencesDataStore delegate creates one DataStore for this file name and reuses it; a
 * second DataStore opened on the same file in one process makes DataStore fail when accessed.
 */
val Context.functionDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "function_ds",
)

/**
 * 功能开关与插件开关的存储。
 *
 * 未设置时，审计与质量功能默认关闭，其余开关默认开启。
 */
data object FunctionDatastore {

    // Keys are internal so the MutablePreferences extensions in this package can write the same
    // entries inside a caller's edit block; renaming a key string leaves values saved under the
    // old name unread.
    internal val FUNC_CONTRACTS = booleanPreferencesKey("func_contracts")
    internal val FUNC_RESOURCE = booleanPreferencesKey("func_resource")
    internal val FUNC_ANALYSIS = booleanPreferencesKey("func_analysis")
    internal val FUNC_AUDIT = booleanPreferencesKey("func_audit")
    internal val FUNC_QUALITY = booleanPreferencesKey("func_quality")
    internal val FUNC_VACATION = booleanPreferencesKey("func_vacation")

    // Plugin keys share the file with the feature keys, kept apart by their plugin_ and func_
    // prefixes.
    internal val PLUGIN_MARK_PROGRESS = booleanPreferencesKey("plugin_mark_progress")
    internal val PLUGIN_RESOURCE = booleanPreferencesKey("plugin_resource")
    internal val PLUGIN_COMMENT = booleanPreferencesKey("plugin_comment")
    internal val PLUGIN_QUALITY = booleanPreferencesKey("plugin_quality")
    internal val PLUGIN_AUDIT = booleanPreferencesKey("plugin_audit")

    // 主功能开关
    suspend fun setIsContracts(context: Context, value: Boolean) {
        // edit performs an atomic read-modify-write and suspends until the change is persisted, so
        // a getter called afterwards sees the new value.
        context.functionDataStore.edit { it[FUNC_CONTRACTS] = value }
    }
    // The inner fallback covers a key never set, so with no func_contracts entry the result is
    // true; the outer fallback applies only if the flow completes without emitting.
    suspend fun getIsContracts(context: Context): Boolean =
        context.functionDataStore.data.map { it[FUNC_CONTRACTS] ?: true }.firstOrNull() ?: true

    suspend fun setIsResource(context: Context, value: Boolean) {
        context.functionDataStore.edit { it[FUNC_RESOURCE] = value }
    }
    suspend fun getIsResource(context: Context): Boolean =
        context.functionDataStore.data.map { it[FUNC_RESOURCE] ?: true }.firstOrNull() ?: true

    suspend fun setIsAnalysis(context: Context, value: Boolean) {
        context.functionDataStore.edit { it[FUNC_ANALYSIS] = value }
    }
    suspend fun getIsAnalysis(context: Context): Boolean =
        context.functionDataStore.data.map { it[FUNC_ANALYSIS] ?: true }.firstOrNull() ?: true

    suspend fun setIsAudit(context: Context, value: Boolean) {
        context.functionDataStore.edit { it[FUNC_AUDIT] = value }
    }
    // Together with getIsQuality, this is the only getter that falls back to false, so the feature
    // stays off until setIsAudit(context, true) is stored.
    suspend fun getIsAudit(context: Context): Boolean =
        context.functionDataStore.data.map { it[FUNC_AUDIT] ?: false }.firstOrNull() ?: false

    suspend fun setIsQuality(context: Context, value: Boolean) {
        context.functionDataStore.edit { it[FUNC_QUALITY] = value }
    }
    suspend fun getIsQuality(context: Context): Boolean =
        context.functionDataStore.data.map { it[FUNC_QUALITY] ?: false }.firstOrNull() ?: false

    suspend fun setIsVacation(context: Context, value: Boolean) {
        context.functionDataStore.edit { it[FUNC_VACATION] = value }
    }
    suspend fun getIsVacation(context: Context): Boolean =
        context.functionDataStore.data.map { it[FUNC_VACATION] ?: true }.firstOrNull() ?: true

    // 插件开关
    suspend fun setIsPluginMarkProgress(context: Context, value: Boolean) {
        context.functionDataStore.edit { it[PLUGIN_MARK_PROGRESS] = value }
    }
    suspend fun getIsPluginMarkProgress(context: Context): Boolean =
        context.functionDataStore.data.map { it[PLUGIN_MARK_PROGRESS] ?: true }.firstOrNull() ?: true

    suspend fun setIsPluginResource(context: Context, value: Boolean) {
        context.functionDataStore.edit { it[PLUGIN_RESOURCE] = value }
    }
    suspend fun getIsPluginResource(context: Context): Boolean =
        context.functionDataStore.data.map { it[PLUGIN_RESOURCE] ?: true }.firstOrNull() ?: true

    suspend fun setIsPluginComment(context: Context, value: Boolean) {
        context.functionDataStore.edit { it[PLUGIN_COMMENT] = value }
    }
    suspend fun getIsPluginComment(context: Context): Boolean =
        context.functionDataStore.data.map { it[PLUGIN_COMMENT] ?: true }.firstOrNull() ?: true

    suspend fun setIsPluginQuality(context: Context, value: Boolean) {
        context.functionDataStore.edit { it[PLUGIN_QUALITY] = value }
    }
    suspend fun getIsPluginQuality(context: Context): Boolean =
        context.functionDataStore.data.map { it[PLUGIN_QUALITY] ?: true }.firstOrNull() ?: true

    suspend fun setIsPluginAudit(context: Context, value: Boolean) {
        context.functionDataStore.edit { it[PLUGIN_AUDIT] = value }
    }
    // This flag falls back to true even though FUNC_AUDIT falls back to false; each getter reads
    // only its own key.
    suspend fun getIsPluginAudit(context: Context): Boolean =
        context.functionDataStore.data.map { it[PLUGIN_AUDIT] ?: true }.firstOrNull() ?: true
}
