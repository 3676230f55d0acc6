/*
 * Placement block that hands the PlacementScope to Measurer2.performLayout. It places the given
 * measurables with the placeables already measured in placeableMap.
 */
package com.jalrenex.marking.ui.marking

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

@Suppress("ConvertTryFinallyToUseCall")
class MarkingPortraitPlacement(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>
) : Placeable.PlacementScope.() -> Unit {
    override fun invoke(receiver: Placeable.PlacementScope) {
        with(measurer) {
            receiver.performLayout(measurables, placeableMap)
        }
    }
}
