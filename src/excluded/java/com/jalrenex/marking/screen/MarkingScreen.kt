/*
 * Lays out the marking screen as a ConstraintLayout of a title bar, score panel, a
 * class-or-question panel box, a workbench and a toolbox, choosing a portrait or landscape
 * arrangement from the current orientation. Both arrangements get the MarkingVM scoped to the
 * hosting activity and collect its internal state, so they recompose whenever that flow emits.
 * Each child's position comes from a constraint builder given sibling references and, in several
 * cases, the current state, so a state change can move panels without changing which composables
 * exist. Landscape also collects toolbox state to pick among three workbench placements.
 */
package com.jalrenex.marking.screen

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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.marking.emuns.MarkingMode
import com.jalrenex.marking.emuns.PanelPosition
import com.jalrenex.marking.ui.kernel.ClassPanel
import com.jalrenex.marking.ui.kernel.QuestionPanel
import com.jalrenex.marking.ui.kernel.ScorePanel
import com.jalrenex.marking.ui.kernel.TitleBar
import com.jalrenex.marking.ui.kernel.Toolbox
import com.jalrenex.marking.ui.kernel.Workbench
import com.jalrenex.marking.vm.MarkingVM

@Composable
fun MarkingScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    onBack: () -> Unit
) {
    // Orientation is read from LocalConfiguration, so a rotation recomposes this and switches
    // layouts, while the view model stays the same because it is keyed to the activity.
    if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        MarkingLandscape(modifier, navController, onBack)
    } else {
        MarkingPortrait(modifier, navController, onBack)
    }
}

@Composable
private fun MarkingPortrait(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    onBack: () -> Unit
) {
    // This cast throws ClassCastException when the composable is hosted by a context that is not a
    // ComposeActivity, such as a plain Activity.
    val activity = LocalContext.current as ComposeActivity
    // Passing the activity as the ViewModelStoreOwner yields the instance shared by every other
    // caller scoped to that activity.
    val vm = viewModel<MarkingVM>(activity)
    val internalState by vm.internalState.collectAsState()

    //region 约束布局
    ConstraintLayout(
        modifier = modifier
    ) {
        // All five references are created up front so a constraint builder can name a sibling
        // composed later, as the score panel does with toolbox before Toolbox appears.
        val (titleBox, workbench, score, toolbox, box) = createRefs()

        TitleBar(
            Modifier.constrainAs(titleBox, portraitTitleBarConstraints),
            navController = navController,
            onBack = onBack
        )

        ScorePanel(
            modifier = Modifier
                .background(Color.White)
                .constrainAs(score, portraitScoreConstraints(titleBox, toolbox, internalState))
        )
        Box(
            modifier = Modifier
                .background(Color.Cyan)
                .constrainAs(box, portraitBoxConstraints(titleBox, score, internalState)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Any mode other than CLASS falls to QuestionPanel, so a newly added MarkingMode value
            // shows the question panel unless it gets its own branch.
            when (internalState.markingMode) {
                MarkingMode.CLASS -> ClassPanel()
                else -> QuestionPanel()
            }
        }

        // Workbench is placed relative to box, toolbox and score, so it depends on all three refs
        // being constrained in this same scope.
        Workbench(
            modifier = Modifier
                .background(Color.White)
                .constrainAs(
                    workbench,
                    portraitWorkbenchConstraints(box, toolbox, score, internalState)
                )
        )

        Toolbox(modifier = Modifier.constrainAs(toolbox, portraitToolboxConstraints))
    }
    //endregion
}

@Composable
private fun MarkingLandscape(
    modifier: Modifier = Modifier,
    controller: NavHostController,
    onBack: () -> Unit
) {
    //region 视图模型
    val activity = LocalContext.current as ComposeActivity
    val vm = viewModel<MarkingVM>(activity)
    val internalState by vm.internalState.collectAsState()
    // Only landscape collects toolboxState, so portrait does not recompose when the toolbox opens
    // or closes.
    val toolboxState by vm.toolboxState.collectAsState()
    //endregion

    //region 约束布局
    ConstraintLayout(
        modifier = modifier,
    ) {
        val (titleBox, workbench, score, toolbox, box) = createRefs()

        TitleBar(
            modifier = Modifier.constrainAs(titleBox, landscapeTitleBarConstraints),
            navController = controller,
            onBack = onBack
        )

        ScorePanel(
            modifier = Modifier
                .background(Color.White)
                .constrainAs(
                    score,
                    landscapeScoreConstraints(
                        titleBox,
                        box,
                        toolbox,
                        internalState,
                        toolboxState
                    )
                )
        )
        Box(
            modifier = Modifier
                .background(Color.Cyan)
                .constrainAs(box, landscapeBoxConstraints(titleBox, toolbox)),
            contentAlignment = Alignment.TopStart,
        ) {
            when (internalState.markingMode) {
                MarkingMode.CLASS -> ClassPanel()
                else -> QuestionPanel()
            }
        }

        // Three placements: panel right with toolbox open, panel right with toolbox closed, and
        // any other panel position; exactly one Workbench is composed per pass, so the workbench
        // ref is constrained once.
        if (internalState.panelPosition == PanelPosition.RIGHT) {
            if (toolboxState.isOpen) {
                Workbench(
                    modifier = Modifier
                        .zIndex(-1f)
                        .background(Color.White)
                        .constrainAs(
                            workbench,
                            landscapeWorkbenchOpenConstraints(
                                score,
                                box,
                                titleBox,
                                toolbox
                            )
                        )
                )
            } else {
                Workbench(
                    modifier = Modifier
                        .zIndex(-1f)
                        .background(Color.White)
                        .constrainAs(
                            workbench,
                            landscapeWorkbenchRightConstraints(score, box, titleBox)
                        )
                )
            }
        } else {
            Workbench(
                modifier = Modifier
                    .zIndex(-1f)
                    .background(Color.White)
                    .constrainAs(
                        workbench,
                        landscapeWorkbenchLeftConstraints(score, box, titleBox)
                    )
            )
        }

        // In landscape the toolbox is placed relative to score and internalState, whereas portrait
        // uses a constraint block that takes no arguments.
        Toolbox(modifier = Modifier.constrainAs(toolbox, landscapeToolboxConstraints(score, internalState)))
    }
    //endregion
}
