/*
 * Positions the portrait list area in a ConstraintLayout, choosing its anchors from the current
 * panel position. Both branches fill to constraints, so the list's size comes entirely from what
 * it is linked to. internalState is read on every invoke rather than captured at construction.
 */
package com.jalrenex.marking.ui.marking

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.marking.PanelPosition

class MarkingPortraitListConstraints(
    private val listRef: ConstrainedLayoutReference,
    private val toolboxRef: ConstrainedLayoutReference,
    private val panelRef: ConstrainedLayoutReference,
    private val internalState: State<MarkingUiState.InternalState>,
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            // With the panel on the right, the list sits left of the panel and stops above the
            // toolbox; otherwise it spans the parent width and ends above the panel.
            if (internalState.value.panelPosition == PanelPosition.RIGHT) {
                linkTo(
                    start = scope.parent.start,
                    top = listRef.bottom,
                    end = panelRef.start,
                    bottom = toolboxRef.top,
                )
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            } else {
                linkTo(
                    start = scope.parent.start,
                    top = listRef.bottom,
                    end = parent.end,
                    bottom = panelRef.top
                )
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }

        }
    }
}
