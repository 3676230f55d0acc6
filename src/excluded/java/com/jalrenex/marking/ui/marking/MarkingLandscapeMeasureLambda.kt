/*
 * Wraps a Measurer2 together with its measurables and placeable map as a placement function, so
 * invoking it in a placement scope runs performLayout with those stored arguments.
 */
package com.jalrenex.marking.ui.marking

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

class MarkingLandscapeMeasureLambda(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>
) : Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(layout: Placeable.PlacementScope) {
        measurer.performLayout(layout, measurables, placeableMap)
    }
}
