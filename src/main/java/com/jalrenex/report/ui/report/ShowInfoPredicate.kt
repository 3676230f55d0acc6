/*
 * Predicate that reports whether the scroll state of the currently selected report screen sits at
 * offset zero. It reads kernalState on each call, so results follow navigation without rebuilding
 * the object.
 */
package com.jalrenex.report.ui.report

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.State
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.driver.report.AbstractReportUiState

/**
 * True while the scroll state of the current screen is at its top.
 */
internal class ShowInfoPredicate(
    private val unionScrollState: ScrollState,
    private val schoolScrollState: ScrollState,
    private val researchScrollState: ScrollState,
    private val classScrollState: ScrollState,
    private val courseScrollState: ScrollState,
    private val commentScrollState: ScrollState,
    private val kernalState: State<AbstractReportUiState.KernalState>
) : () -> Boolean {

    /**
     * Each of six screens checks its own ScrollState, e.g. Course at value 40 gives false; any
     * other currentNav falls through to true.
     */
    override fun invoke(): Boolean = when (kernalState.value.currentNav) {
        TchReportNav.Union -> unionScrollState.value == 0
        TchReportNav.School -> schoolScrollState.value == 0
        TchReportNav.Research -> researchScrollState.value == 0
        TchReportNav.HeadClass -> classScrollState.value == 0
        TchReportNav.Course -> courseScrollState.value == 0
        TchReportNav.Comment -> commentScrollState.value == 0
        else -> true
    }
}
