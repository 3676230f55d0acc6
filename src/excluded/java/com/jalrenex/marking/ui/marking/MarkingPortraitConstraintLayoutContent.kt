/*
 * Builds the portrait marking screen inside a ConstraintLayout scope. Each invocation resets the
 * scope, creates five references and places the title bar, score panel, a mode-dependent panel,
 * workbench and toolbox, each with its own constraint block. The constraint blocks that need
 * marking state are remembered and keyed on the state delegate and the references they link to.
 * They hold the State itself, so they read its current value when the layout applies them. After a
 * successful composition, a remembered ConstraintSetSideEffect runs with the scope, the start and
 * end holders and the channel.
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
import androidx.compose.ui.node.Ref
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavHostController
import com.jalrenex.marking.driver.kernal.MarkingUiState
import com.jalrenex.marking.emuns.marking.MarkingMode
import com.jalrenex.marking.ui.marking.kernel.ClassPanel
import com.jalrenex.marking.ui.marking.kernel.QuestionPanel
import com.jalrenex.marking.ui.marking.kernel.ScorePanel
import com.jalrenex.marking.ui.marking.kernel.TitleBar
import com.jalrenex.marking.ui.marking.kernel.Toolbox
import com.jalrenex.marking.ui.marking.kernel.Workbench
import kotlinx.coroutines.channels.Channel

@Suppress("ConvertTryFinallyToUseCall")
class MarkingPortraitConstraintLayoutContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<Unit>,
    private val start: MutableState<Any?>,
    private val end: MutableState<Any?>,
    private val navController: NavHostController,
    private val owner: ViewModelStoreOwner,
    private val onBack: () -> Unit,
    private val internalStateDelegate: State<MarkingUiState.InternalState>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        contentTracker.value = Unit
        // Only a first pass still at Unknown is tagged as Content; any other value is left as it
        // is.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // The scope is cleared before createRefs so that each composition starts from a fresh set
        // of references and constraints.
        scope.reset()
        with(scope) {
            // The destructuring is positional, so renaming or reordering these five names changes
            // which composable gets which constraints.
            val (titleBarRef, workbenchRef, scorePanelRef, toolboxRef, panelRef) = createRefs()
            // Remembering on onBack gives TitleBar the same BackAction instance until the callback
            // itself changes.
            TitleBar(navController = navController, onBack = remember(onBack) { BackAction(onBack) }, viewModelStoreOwner = owner, modifier = Modifier.constrainAs(titleBarRef, TitleConstraints))
            // ScorePanel links to toolboxRef before Toolbox is composed. This works because the
            // references already exist from createRefs.
            ScorePanel(modifier = Modifier.background(color = Color.White).constrainAs(scorePanelRef, remember(internalStateDelegate, titleBarRef, toolboxRef) {
                ScorePanelConstraints(titleRef = titleBarRef, toolboxRef = toolboxRef, internalState = internalStateDelegate)
            }), viewModelStoreOwner = owner)
            // Holds either the class panel or the question panel, depending on the marking mode
            Box(modifier = Modifier
                .background(color = Color.Cyan)
                .constrainAs(panelRef, remember(internalStateDelegate, titleBarRef, scorePanelRef) {
                    ToolboxConstraintsPlaceholder(titleRef = titleBarRef, scorePanelRef = scorePanelRef, internalState = internalStateDelegate)
                })) {
                val internalState = internalStateDelegate.value
                // CLASS shows the class panel, and every other marking mode falls through to the
                // question panel.
                when (internalState.markingMode) {
                    MarkingMode.CLASS -> {
                        ClassPanel(viewModelStoreOwner = owner)
                    }
                    else -> {
                        QuestionPanel(viewModelStoreOwner = owner)
                    }
                }
            }
            // The Workbench constraints are remembered on all four keys, so a new panel, toolbox
            // or score panel reference rebuilds them.
            Workbench(modifier = Modifier
                .background(color = Color.White)
                .constrainAs(workbenchRef, remember(internalStateDelegate, panelRef, toolboxRef, scorePanelRef) {
                    WorkbenchConstraintsPlaceholder(panelRef = panelRef, toolboxRef = toolboxRef, scorePanelRef = scorePanelRef, internalState = internalStateDelegate)
                }), viewModelStoreOwner = owner)
            // ToolboxConstraints is passed as it is, with no remember and no state argument.
            Toolbox(modifier = Modifier
                .constrainAs(toolboxRef, ToolboxConstraints), viewModelStoreOwner = owner)
        }
        // SideEffect runs after every successful composition. Remembering on scope and channel
        // reuses one instance unless either of them changes.
        SideEffect(remember(scope, channel) {
            ConstraintSetSideEffect(scope = scope, start = start, end = end, channel = channel)
        })
    }
}
