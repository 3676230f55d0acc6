package com.jalrenex.homework.vm.legacy

import android.app.Application
import com.jalrenex.homework.driver.legacy.LegacyHwkTchIntent
import com.jalrenex.homework.driver.legacy.LegacyHwkTchUiState
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the indicator tabs for the teacher homework screen.
 */
class LegacyHwkTchVM(app:Application):ComposeViewModel(app) {
    /**
     * Starts from IndicatorState's defaults until Init fills in the labels.
     */
    val indicatorState=MutableStateFlow(LegacyHwkTchUiState.IndicatorState())

    fun dispatch(intent:LegacyHwkTchIntent){
        // Each branch copies the state, so fields the intent does not touch are kept.
        when(intent){
            is LegacyHwkTchIntent.Init -> {
                //初始化
                indicatorState.value=indicatorState.value.copy(
                    title = listOf("待发布","进行中","已截止")
                    )
            }
            is LegacyHwkTchIntent.SelectIndicator -> {
                // The index is stored as given, with no range check against indicatorList.
                indicatorState.value=indicatorState.value.copy(
                    selectedIndex = intent.index)
            }
        }
    }
}
