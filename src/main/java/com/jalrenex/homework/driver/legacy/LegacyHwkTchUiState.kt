/*
 * Single screen state holding the indicator titles and the selected index, defaulting to no titles
 * and zero.
 */
package com.jalrenex.homework.driver.legacy

sealed class LegacyHwkTchUiState {
    data class IndicatorState(
        val title : List<String> = emptyList(),
        val selectedIndex : Int = 0
    ) : LegacyHwkTchUiState()
}
