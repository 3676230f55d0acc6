/*
 * Lays out the marking screen in a ConstraintLayout made of a title bar, a score panel, a box
 * holding the class or question panel, a workbench and a toolbox, and picks a landscape or
 * portrait arrangement from the current orientation. Both arrangements get MarkingVM through the
 * passed owner. They place their regions again whenever its internal state changes, and the
 * landscape arrangement also reacts to its toolbox state. Back presses from the title bar are
 * passed up through onBack.
 */
package com.jalrenex.marking.ui.marking

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.marking.emuns.marking.MarkingMode
import com.jalrenex.marking.emuns.marking.PanelPosition
import com.jalrenex.marking.ui.marking.kernel.ClassPanel
import com.jalrenex.marking.ui.marking.kernel.QuestionPanel
import com.jalrenex.marking.ui.marking.kernel.ScorePanel
import com.jalrenex.marking.ui.marking.kernel.TitleBar
import com.jalrenex.marking.ui.marking.kernel.Toolbox
import com.jalrenex.marking.ui.marking.kernel.Workbench
import com.jalrenex.marking.vm.MarkingVM

/**
 * Orientation is read from LocalConfiguration, so a rotation recomposes this function and swaps
 * the whole layout.
 */
@Composable
fun MarkingScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    owner: ViewModelStoreOwner,
    onBack: () -> Unit
) {
    // Every orientation other than landscape, including undefined, falls through to the portrait
    // arrangement.
    if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        MarkingLandscape(modifier, navController, owner, { onBack() })
    } else {
        MarkingPortrait(modifier, navController, owner, { onBack() })
    }
}

/**
 * Side-by-side arrangement: the panel is pinned to one side between the title bar and the toolbox.
 * The workbench fills the middle above the score panel, and the toolbox sits on the side opposite
 * the panel.
 */
@Composable
private fun MarkingLandscape(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    owner: ViewModelStoreOwner,
    onBack: () -> Unit
) {
    // The owner is passed explicitly, so the child composables that receive the same owner can
    // resolve the same MarkingVM instance from its store.
    val vm = viewModel<MarkingVM>(viewModelStoreOwner = owner)
    val internalState by vm.internalState.collectAsState()
    // Toolbox state is collected only here, because only the landscape constraints move edges
    // depending on whether the toolbox is open.
    val toolboxState by vm.toolboxState.collectAsState()

    ConstraintLayout(modifier = modifier) {
        val (title, workbench, score, toolbox, panel) = createRefs()

        TitleBar(
            modifier = Modifier.constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            navController = navController,
            owner = owner
        ) {
            onBack()
        }

        ScorePanel(
            modifier = Modifier
                .background(Color.White)
                .constrainAs(score) {
                    bottom.linkTo(parent.bottom)
                    // With the panel on the right, the score panel runs from the toolbox's end
                    // (when open) or the parent's start to the panel's start. With the panel on
                    // the left, it runs from the panel's end to the parent's end.
                    if (internalState.panelPosition == PanelPosition.RIGHT) {
                        end.linkTo(panel.start)
                        start.linkTo(if (toolboxState.isOpen) toolbox.end else parent.start)
                    } else {
                        start.linkTo(panel.end)
                        end.linkTo(parent.end)
                    }
                },
            owner = owner
        )

        // 题目面板/班级面板
        Box(
            modifier = Modifier
                .background(Color.Cyan)
                .constrainAs(panel) {
                    top.linkTo(title.bottom)
                    // The panel spans vertically from the title bar to the toolbox top. Only one
                    // horizontal edge is linked, so its width comes from its content.
                    bottom.linkTo(toolbox.top)
                    if (internalState.panelPosition == PanelPosition.RIGHT) {
                        end.linkTo(parent.end)
                    } else {
                        start.linkTo(parent.start)
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Only CLASS mode shows the class panel, and any other marking mode shows the question
            // panel.
            if (internalState.markingMode == MarkingMode.CLASS) {
                ClassPanel(owner = owner)
            } else {
                QuestionPanel(owner = owner)
            }
        }

        // Three workbench placements follow, one per combination of panel side and toolbox state.
        // Only the start edge differs between the two right-panel cases.
        if (internalState.panelPosition == PanelPosition.RIGHT) {
            // 面板在右侧
            if (toolboxState.isOpen) {
                // 工具箱打开
                Workbench(
                    modifier = Modifier
                        .zIndex(-1f)
                        .background(Color.White)
                        .constrainAs(workbench) {
                            end.linkTo(panel.start)
                            bottom.linkTo(score.top)
                            top.linkTo(title.bottom)
                            // Starting at the toolbox's end keeps the workbench beside the open
                            // toolbox instead of under it.
                            start.linkTo(toolbox.end)
                        },
                    owner = owner,
                )
            } else {
                // 工具箱关闭
                Workbench(
                    modifier = Modifier
                        .zIndex(-1f)
                        .background(Color.White)
                        .constrainAs(workbench) {
                            end.linkTo(panel.start)
                            bottom.linkTo(score.top)
                            top.linkTo(title.bottom)
                            // With the toolbox closed, the workbench stretches to the parent's
                            // start edge.
                            start.linkTo(parent.start)
                        },
                    owner = owner
                )
            }
        } else {
            // 面板在左侧
            Workbench(
                modifier = Modifier
                    .zIndex(-1f)
                    .background(Color.White)
                    .constrainAs(workbench) {
                        start.linkTo(panel.end)
                        top.linkTo(title.bottom)
                        bottom.linkTo(score.top)
                        end.linkTo(parent.end)
                    },
                owner = owner,
            )
        }

        Toolbox(
            modifier = Modifier
                .constrainAs(toolbox) {
                    bottom.linkTo(score.top)
                    // The toolbox goes on the side opposite the panel, directly above the score
                    // panel.
                    if (internalState.panelPosition == PanelPosition.RIGHT) {
                        start.linkTo(parent.start)
                    } else {
                        end.linkTo(parent.end)
                    }
                },
            owner = owner,
        )
    }
}

/**
 * Stacked arrangement where every region spans the full width and the panel side only changes the
 * vertical order. RIGHT gives title, score, panel, workbench, toolbox, and any other value gives
 * title, panel, workbench, score, toolbox.
 */
@Composable
private fun MarkingPortrait(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    owner: ViewModelStoreOwner,
    onBack: () -> Unit
) {
    val vm = viewModel<MarkingVM>(viewModelStoreOwner = owner)
    val internalState by vm.internalState.collectAsState()

    ConstraintLayout(modifier = modifier) {
        val (title, workbench, score, toolbox, panel) = createRefs()

        TitleBar(
            modifier = Modifier.constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            navController = navController,
            owner = owner
        ) {
            onBack()
        }

        ScorePanel(
            modifier = Modifier
                .background(Color.White)
                .constrainAs(score) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // For example, with RIGHT the score sits directly under the title bar.
                    // Otherwise it sits directly above the toolbox.
                    if (internalState.panelPosition == PanelPosition.RIGHT) {
                        top.linkTo(title.bottom)
                    } else {
                        bottom.linkTo(toolbox.top)
                    }
                },
            owner = owner
        )

        // 面板
        Box(
            modifier = Modifier
                .background(Color.Cyan)
                .constrainAs(panel) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    if (internalState.panelPosition == PanelPosition.RIGHT) {
                        // Under RIGHT the panel follows the score panel, which now occupies the
                        // slot under the title.
                        top.linkTo(score.bottom)
                    } else {
                        top.linkTo(title.bottom)
                    }
                },
            contentAlignment = Alignment.TopStart
        ) {
            if (internalState.markingMode == MarkingMode.CLASS) {
                ClassPanel(owner = owner)
            } else {
                QuestionPanel(owner = owner)
            }
        }

        Workbench(
            modifier = Modifier
                .background(Color.White)
                .constrainAs(workbench) {
                    // The workbench takes the remaining height between the panel and whichever
                    // region lies below it: the toolbox under RIGHT, or else the score panel.
                    top.linkTo(panel.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    if (internalState.panelPosition == PanelPosition.RIGHT) {
                        bottom.linkTo(toolbox.top)
                    } else {
                        bottom.linkTo(score.top)
                    }
                },
            owner = owner
        )

        Toolbox(
            modifier = Modifier.constrainAs(toolbox) {
                // The toolbox is always pinned full-width to the bottom here, whatever the panel
                // side.
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            owner = owner
        )
    }
}
