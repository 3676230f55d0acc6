/*
 * Lays out the landscape marking screen inside a ConstraintLayout scope: a title bar across the
 * top, a score panel, a box holding the class or question panel, a workbench and a toolbox, linked
 * to one another rather than stacked. Where they go depends on the marking mode, on the panel
 * position and on whether the toolbox is open. The constraint blocks read these through State
 * delegates at the moment they run. After each composition a SideEffect snapshots the scope's
 * constraints. The first snapshot seeds both start and end states, and each later snapshot is sent
 * through the channel to the caller.
 */
package com.jalrenex.marking.ui.marking

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.RawConstraintSet
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController
import com.jalrenex.marking.emuns.marking.MarkingMode
import com.jalrenex.marking.emuns.marking.PanelPosition
import com.jalrenex.marking.ui.marking.kernel.ClassPanel
import com.jalrenex.marking.ui.marking.kernel.QuestionPanel
import com.jalrenex.marking.ui.marking.kernel.ScorePanel
import com.jalrenex.marking.ui.marking.kernel.TitleBar
import com.jalrenex.marking.ui.marking.kernel.Toolbox
import com.jalrenex.marking.ui.marking.kernel.Workbench
import kotlinx.coroutines.channels.Channel

/**
 * startState and endState are shared with the caller, and a null in either means no snapshot has
 * been stored yet; channel carries every later snapshot.
 */
@Composable
fun MarkingLandscapeConstraintContent(
    scope: ConstraintLayoutScope,
    channel: Channel<RawConstraintSet>,
    startState: MutableState<RawConstraintSet?>,
    endState: MutableState<RawConstraintSet?>,
    navController: NavHostController,
    owner: ViewModelStoreOwner,
    onBack: () -> Unit,
    internalStateDelegate: State<InternalState>,
    toolboxStateDelegate: State<ToolboxState>
) {
    scope.run {
        // The ref names do not match what they hold: rightColumnRef constrains the Toolbox,
        // leftColumnRef the Workbench, and bottomRef the panel box.
        val (topBarRef, leftColumnRef, scoreRef, rightColumnRef, bottomRef) = createRefs()

        TitleBar(
            modifier = Modifier.constrainAs(topBarRef, MarkingLandscapeTopConstraint),
            navController = navController,
            viewModelStoreOwner = owner,
            onBack = remember(onBack) { MarkingLandscapeOnBack(onBack) }
        )

        ScorePanel(
            modifier = Modifier
                .background(Color.White)
                .constrainAs(scoreRef) {
                    val markingMode = internalStateDelegate.value.markingMode
                    val panelPosition = internalStateDelegate.value.panelPosition
                    // In CLASS mode the score panel always sits under the title bar. When the
                    // panel position is not RIGHT it is centred over the toolbox column; otherwise
                    // it spans the whole parent width.
                    if (markingMode == MarkingMode.CLASS) {
                        top.linkTo(topBarRef.bottom)
                        if (panelPosition != PanelPosition.RIGHT) {
                            start.linkTo(rightColumnRef.start)
                            end.linkTo(rightColumnRef.end)
                        } else {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                    } else {
                        top.linkTo(topBarRef.bottom)
                        if (panelPosition != PanelPosition.RIGHT) {
                            // Panel on the left side: an open toolbox starts the score panel at
                            // the box's end edge, and a closed one starts it at the box's start
                            // edge. In both cases it ends 10dp inside the toolbox's end.
                            if (toolboxStateDelegate.value.isOpen) {
                                start.linkTo(bottomRef.end)
                                end.linkTo(rightColumnRef.end, margin = 10.dp)
                            } else {
                                start.linkTo(bottomRef.start)
                                end.linkTo(rightColumnRef.end, margin = 10.dp)
                            }
                        } else {
                            // Panel on the RIGHT: the score panel starts at the parent's start. It
                            // ends 10dp before the box's start when the toolbox is open, or 10dp
                            // before the box's end when it is closed.
                            if (toolboxStateDelegate.value.isOpen) {
                                start.linkTo(parent.start)
                                end.linkTo(bottomRef.start, margin = 10.dp)
                            } else {
                                start.linkTo(parent.start)
                                end.linkTo(bottomRef.end, margin = 10.dp)
                            }
                        }
                    }
                },
            viewModelStoreOwner = owner
        )

        Box(
            modifier = Modifier
                .background(Color.Cyan)
                .constrainAs(bottomRef) {
                    // The box is always pinned to the parent's start whatever the panel position,
                    // and sizes to its content between the title bar and the toolbox top.
                    top.linkTo(topBarRef.bottom)
                    start.linkTo(parent.start)
                    bottom.linkTo(rightColumnRef.top)
                    height = Dimension.wrapContent
                    width = Dimension.wrapContent
                }
        ) {
            // The mode is read again here, so switching mode swaps the box content as well as
            // moving the score panel.
            if (internalStateDelegate.value.markingMode == MarkingMode.CLASS) {
                ClassPanel(viewModelStoreOwner = owner)
            } else {
                QuestionPanel(viewModelStoreOwner = owner)
            }
        }

        // There are three Workbench variants, all drawn beneath their siblings through zIndex -1.
        // Each fills the space between the title bar and the top of the score panel.
        if (internalStateDelegate.value.panelPosition == PanelPosition.RIGHT) {
            if (toolboxStateDelegate.value.isOpen) {
                Workbench(
                    modifier = Modifier
                        .zIndex(-1f)
                        .background(Color.White)
                        .constrainAs(leftColumnRef) {
                            top.linkTo(topBarRef.bottom)
                            start.linkTo(bottomRef.end)
                            end.linkTo(rightColumnRef.start)
                            bottom.linkTo(scoreRef.top)
                            height = Dimension.fillToConstraints
                            width = Dimension.fillToConstraints
                        },
                    viewModelStoreOwner = owner
                )
            } else {
                Workbench(
                    modifier = Modifier
                        .zIndex(-1f)
                        .background(Color.White)
                        .constrainAs(leftColumnRef) {
                            top.linkTo(topBarRef.bottom)
                            start.linkTo(bottomRef.end)
                            // With the toolbox closed, the workbench stretches to 10dp before the
                            // parent's end instead of stopping at the toolbox.
                            end.linkTo(parent.end, margin = 10.dp)
                            bottom.linkTo(scoreRef.top)
                            height = Dimension.fillToConstraints
                            width = Dimension.fillToConstraints
                        },
                    viewModelStoreOwner = owner
                )
            }
        } else {
            Workbench(
                modifier = Modifier
                    .zIndex(-1f)
                    .background(Color.White)
                    .constrainAs(leftColumnRef) {
                        top.linkTo(topBarRef.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(bottomRef.start)
                        bottom.linkTo(scoreRef.top)
                        height = Dimension.fillToConstraints
                        width = Dimension.fillToConstraints
                    },
                viewModelStoreOwner = owner
            )
        }

        Toolbox(
            modifier = Modifier.constrainAs(rightColumnRef) {
                top.linkTo(scoreRef.bottom)
                // Only one horizontal edge is linked: the toolbox hugs the parent's end for RIGHT
                // and the parent's start otherwise. It runs from below the score panel to the
                // bottom.
                if (internalStateDelegate.value.panelPosition == PanelPosition.RIGHT) {
                    end.linkTo(parent.end)
                } else {
                    start.linkTo(parent.start)
                }
                bottom.linkTo(parent.bottom)
            },
            viewModelStoreOwner = owner
        )
        // The first pass stores the constraint set, later passes publish it for animation
        SideEffect {
            // The container is cloned, so the stored or sent set is a separate object from the
            // live one that later passes edit.
            val raw = RawConstraintSet(this.containerObject.clone())
            // If either state is still null, both are set to the same snapshot, so start and end
            // are identical until a second pass sends a new one. trySend does not suspend, and a
            // send that fails is dropped unchecked.
            if (startState.value == null || endState.value == null) {
                startState.value = raw
                endState.value = startState.value
            } else {
                channel.trySend(raw)
            }
        }
    }
}
