/*
 * Holds indicator state with two default titles, the first one selected.
 */
package com.jalrenex.homework.driver

sealed class LibraryUiState {

    data class IndicatorState(
        val titles: List<String> = listOf("章节", "知识点"),
        val selectedIndex: Int = 0,
    ) : LibraryUiState()
}
