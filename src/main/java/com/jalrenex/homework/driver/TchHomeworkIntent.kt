/*
 * A single intent that carries the index of the selected indicator.
 */
package com.jalrenex.homework.driver

sealed class TchHomeworkIntent {
    data class SelectedIndicator(
        val index: Int
    ) : TchHomeworkIntent()
}
