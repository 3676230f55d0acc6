package com.jalrenex.homework.ui.wrapper.camera

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.jalrenex.lib.storage.datastore.getSettingDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * 处理示例图的显示状态逻辑，判断是否需要显示示例图。
 *
 * @property context 上下文。
 * @property isShowSample 是否显示示例图的状态变量。
 */
internal class SampleFlagCheck(
    private val context: Context,
    private val isShowSample: MutableState<Boolean>,
) {
    /**
     * 通过 DataStore 判断是否需要显示示例图。
     */
    suspend fun CoroutineScope.invoke() {
        // 键
        val key = booleanPreferencesKey("homework_cmt_camera_sample")
        // 通过键读取是否显示示例图
        val sampleFlag = getSettingDataStore(context).data.map { preferences ->
            preferences[key]
        }.firstOrNull()
        // A missing key counts as true, so the sample shows on first launch and whenever the flag
        // reads true. It is then written false, which means later reads skip it. If the flow has
        // no value, firstOrNull also yields null, so the sample shows.
        if (sampleFlag == null || sampleFlag) {
            // 显示示例图
            isShowSample.value = true
            // 更新键，再次读不显示示例图
            getSettingDataStore(context).edit { preferences ->
                preferences[key] = false
            }
        }
    }
}
