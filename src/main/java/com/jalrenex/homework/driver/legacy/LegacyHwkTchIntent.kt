/*
 * Closed set of screen actions: initial load, or picking an indicator by its index.
 */
package com.jalrenex.homework.driver.legacy

sealed class LegacyHwkTchIntent {
    data object Init : LegacyHwkTchIntent()
    data class SelectIndicator(val index: Int) : LegacyHwkTchIntent()
}
