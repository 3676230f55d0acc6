/*
 * Composable body of a constraint layout that creates six references in the shared
 * ConstraintLayoutScope and binds the top bar, filter bar, workshop, function bar, question-number
 * mask and setting mask to them. Callbacks are small action objects wrapped in remember and keyed
 * on the values they capture. Filter and internal state are read through State objects, so reading
 * .value here subscribes this composition to their changes. After each successful composition, a
 * SideEffect snapshots the scope's constraints into a RawConstraintSet and routes it to start/end
 * or the channel.
 */
package com.jalrenex.homework.ui.approve

import android.app.Activity
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.Ref
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.jalrenex.homework.ui.approve.dialog.QuestionNumMask
import com.jalrenex.homework.ui.approve.workshop.FilterBar
import com.jalrenex.homework.ui.approve.workshop.FunctionBar
import com.jalrenex.homework.ui.approve.workshop.TopBar
import com.jalrenex.homework.ui.approve.workshop.Workshop
import com.jalrenex.homework.ui.approve.wrapper.SettingMask
import com.jalrenex.homework.vm.approve.ApproveVM
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class WorkshopConstraintContent(
    private val contentTracker: MutableState<Unit>,
    private val compositionSource: Ref<CompositionSource>,
    private val scope: ConstraintLayoutScope,
    private val channel: Channel<RawConstraintSet>,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val vm: ApproveVM,
    private val filterState: State<WorkshopFilterState>,
    private val activity: Activity,
    private val isLandscape: Boolean,
    private val navBackStack: NavBackStack<NavKey>,
    private val questionMaskScrollState: LazyListState,
    private val internalState: State<WorkshopInternalState>
) {
    @Composable
    operator fun invoke() {
        // Writes contentTracker each time this content composes; whether readers are notified of
        // an equal Unit value depends on that state's mutation policy.
        contentTracker.value = Unit
        // Only an Unknown source is promoted to Content; a source already set to another value is
        // left unchanged.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Resets the scope before createRefs so references and constraints are rebuilt on every
        // recomposition instead of accumulating on top of earlier ones.
        scope.reset()

        with(scope) {
            // The destructuring order decides which reference each child is constrained through;
            // six of the created references are used.
            val refs = scope.createRefs()
            val topBar = refs.component1()
            val filterBar = refs.component2()
            val workshop = refs.component3()
            val functionBar = refs.component4()
            val questionNum = refs.component5()
            val setting = refs.component6()

            TopBar(
                modifier = Modifier.constrainAs(topBar, TopBarConstraint),
                filterChange = remember(vm, filterState) {
                    WorkshopFilterAction(vm, filterState)
                },
                activityAction = remember(activity, isLandscape) {
                    WorkshopActivityAction(activity, isLandscape)
                },
                vmAction = remember(vm) {
                    WorkshopVmAction(vm)
                },
                navAction = remember(filterState, vm, navBackStack) {
                    WorkshopNavAction(vm, navBackStack, filterState)
                }
            )

            FilterBar(
                modifier = Modifier.constrainAs(filterBar, remember(isLandscape, topBar, functionBar) {
                    WorkshopFilterLayout(isLandscape, topBar, functionBar)
                }),
                statusFilter = filterState.value.statusFilter,
                status = filterState.value.status,
                approvedFilter = filterState.value.approvedFilter,
                approved = filterState.value.approved,
                statusChange = remember(vm) {
                    WorkshopStatusChange(vm)
                },
                approvedChange = remember(vm) {
                    WorkshopApprovedChange(vm)
                }
            )

            Workshop(
                modifier = Modifier.constrainAs(workshop, remember(isLandscape, topBar, functionBar, filterBar) {
                    WorkshopWorkshopLayout(isLandscape, topBar, functionBar, filterBar)
                })
            )

            FunctionBar(
                modifier = Modifier.constrainAs(functionBar, remember(isLandscape) {
                    WorkshopFunctionLayout(isLandscape)
                })
            )

            // Visibility, the selected number and scoreMode come from the two State objects, while
            // the list itself is read straight from vm.
            QuestionNumMask(
                modifier = Modifier.constrainAs(questionNum, remember(topBar) {
                    WorkshopFooterLayout(topBar)
                }),
                scoreMode = internalState.value.scoreMode,
                questionMaskScrollState = questionMaskScrollState,
                isShowQuestionNum = filterState.value.isShowQuestionNum,
                questionNumList = vm.questionNumList,
                questionNum = filterState.value.questionNum,
                questionChange = remember(filterState, vm) {
                    WorkshopQuestionChange(vm, filterState)
                },
                questionDismiss = remember(vm) {
                    WorkshopQuestionDismiss(vm)
                }
            )

            SettingMask(
                modifier = Modifier.constrainAs(setting, TopBarConstraintFooter),
                settingConfirm = remember(vm) {
                    WorkshopSettingConfirm(vm)
                },
                settingDismiss = remember(vm) {
                    WorkshopSettingDismiss(vm)
                }
            )
        }
        // The first constraint set seeds both start and end; later ones are handed to the channel.
        SideEffect {
            // Takes a clone rather than the live container, because the next reset and constrainAs
            // calls mutate that container again.
            val state = RawConstraintSet(scope.containerObject.clone())

            // If either side is still null, both are seeded: with start null and end already set,
            // for example, both become this new set.
            if (start.value == null || end.value == null) {
                start.value = state
                // end is given the same instance as start, so both sides begin identical.
                end.value = start.value
            } else {
                // trySend never suspends inside SideEffect; if the channel cannot accept the set,
                // it is dropped and the result is ignored.
                channel.trySend(state)
            }
        }
    }
}
