/*
 * Intents for the task flow: init, indicator selection by index and key, and a hint toggle.
 */
package com.jalrenex.marking.driver

sealed class TaskIntent {
    data object Init : TaskIntent()
    data class SelectIndicator(val index: Int, val key: Int) : TaskIntent()
    data class ShowHint(val isShow: Boolean) : TaskIntent()
}
