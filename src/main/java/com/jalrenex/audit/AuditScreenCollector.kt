/*
 * Handles integer signals from a flow. -1 leaves the screen, and any other value is a question key
 * whose recorded position is scrolled toward mid-screen. Either way, emit then waits 500 ms and
 * dispatches FinishPage.
 */
package com.jalrenex.audit

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.jalrenex.audit.driver.AuditIntent
import com.jalrenex.audit.vm.AuditVM

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class AuditScreenCollector(
    private val navController: NavHostController,
    private val questionPositionMap: SnapshotStateMap<Int, Offset>,
    private val scrollState: ScrollState,
    private val halfScreenHeight: Float,
    private val scrollScope: CoroutineScope,

    private val vm: AuditVM,
    private val currentEntity: State<NavBackStackEntry?>,
    private val infoSize: MutableState<IntSize>
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        if (value == -1) {
            val curRoute = currentEntity.value?.destination?.route
            // A null back-stack entry or route also counts as not "exam", so the pop happens then
            // too.
            if (curRoute != "exam") {
                navController.popBackStack()
            }
        } else {
            // A key missing from the map gives y = 0. Example: scroll 200, y 900.4 rounded to 900,
            // info height 100 and half height 400 give 200 + 900 − 100 − 400 = 600.
            val position = questionPositionMap[value]?.y ?: 0f
            val scrollPos = scrollState.value +
                    position.roundToInt() -
                    infoSize.value.height -
                    halfScreenHeight.toInt()
            // Launched separately, so emit does not wait for the animation before starting its
            // delay.
            scrollScope.launch { scrollState.animateScrollTo(scrollPos) }
        }
        delay(500L)
        vm.dispatch(AuditIntent.FinishPage)
    }
}
