/*
 * Holds only the library screen's indicator state as a state flow, starting from its default
 * value; no logic here acts on it.
 */
package com.jalrenex.homework.vm

import android.app.Application

import com.jalrenex.homework.driver.LibraryUiState
import com.jalrenex.lib.vm.ComposeViewModel

import kotlinx.coroutines.flow.MutableStateFlow

class LibraryVM(app: Application) : ComposeViewModel(app) {

    val indicatorState: MutableStateFlow<LibraryUiState.IndicatorState> =
        MutableStateFlow(LibraryUiState.IndicatorState())

}
