package com.jalrenex.report.ui.report

import androidx.compose.runtime.State
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.jalrenex.lib.nav.replace
import com.jalrenex.report.driver.report.AbstractReportUiState

/**
 * Replaces the back stack content with the screen currently selected in the state.
 */
internal fun replaceWithCurrentNav(
    navBackstack: NavBackStack<NavKey>,
    kernalState: State<AbstractReportUiState.KernalState>
) {
    // The cast throws ClassCastException if currentNav is not a NavKey; replace swaps the stack to
    // this single destination.
    navBackstack.replace(kernalState.value.currentNav as NavKey)
}
