/*
 * Builds the report screen and sends every user action to ReportVM. invoke lays out a title bar,
 * header info, an indicator row, a divider and a content area, then two grid selector dialogs and
 * a loading overlay. It reads internalState, stuState and indicatorIndex, so changes to those
 * State values recompose the screen. Header edits, tab selection and filter actions go to the view
 * model, which for header edits and tab changes is handed the State objects themselves. Material
 * Surface stacks its children in a Box, so the dialogs and Loading, placed after the Column, draw
 * above it.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.dialog.GridSelectorDialog
import com.jalrenex.lib.ui.dialog.Loading
import com.jalrenex.lib.ui.widget.EmptyView
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import com.selrito.jzjx.commonlib.vm.report.ReportVM

class ReportActivityOnCreateLambda2(
    private val activity: ReportActivity,
    private val internalState: State<ReportUiState.InternalState>,
    private val viewModel: ReportVM,
    private val indicatorIndex: MutableState<Int>,
    private val stuState: State<ReportUiState.ReportStuState>,
) {
    @Composable
    operator fun invoke() {
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
        ) {
            Column {
                // remember keyed on activity keeps one back lambda across recompositions, so
                // TitleBar is not handed a new lambda each time.
                TitleBar(title = "\u6210\u7ee9\u62a5\u544a", back = remember(activity) {
                    { activity.finish() }
                })
                // The edit callbacks pass the whole internalState to the view model rather than
                // the field values shown here.
                activity.HeadInfo(
                    modifier = Modifier
                        .background(Color.White)
                        .padding(16.dp),
                    name = internalState.value.name,
                    time = internalState.value.time,
                    classNum = internalState.value.classNum,
                    subject = internalState.value.subject,
                    editClassNum = {
                        viewModel.headAction1(internalState)
                    },
                    editSubject = {
                        viewModel.headAction2(internalState)
                    },
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The tab choice is not written here; indicatorChange receives the MutableState
                // and decides whether to update it.
                activity.ReportIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(Color.White)
                        .padding(horizontal = 16.dp),
                    index = indicatorIndex.value,
                    select = {
                        viewModel.indicatorChange(indicatorIndex, it)
                    }
                )
                Divider(
                    color = colorLine,
                    thickness = 0.5.dp,
                )
                // Both Error and Empty replace the pages with EmptyView; Loading and any other
                // state keep the Crossfade.
                if (internalState.value.loadingState is LoadingState.Error || internalState.value.loadingState is LoadingState.Empty) {
                    EmptyView(
                        loading = internalState.value.loadingState,
                    )
                } else {
                    // Crossfade keyed on indicatorIndex fades between pages, so switching from 0
                    // to 1 fades page 0 out while page 1 fades in.
                    Crossfade(
                        modifier = (if (internalState.value.loadingState is LoadingState.Loading) {
                            // Swallows touches while loading
                            Modifier
                                .pointerInput("intercepted") {
                                    // The constant key keeps this coroutine from restarting on
                                    // recomposition, and the endless loop ends only when loading
                                    // finishes and the modifier is dropped. Consuming in the
                                    // Initial pass stops the pages from getting the events.
                                    awaitPointerEventScope {
                                        while (true) {
                                            awaitPointerEvent(PointerEventPass.Initial).changes.forEach { it.consume() }
                                        }
                                    }
                                }
                        } else {
                            // With no pointerInput, touches reach the pages again.
                            Modifier
                        }),
                        targetState = indicatorIndex.value,
                        label = "main",
                    ) {
                        // it is the crossfade target for this slot, not the live index, so the
                        // outgoing page keeps its old index during the fade.
                        activity.ReportPageContent(
                            stuState = stuState,
                            index = it,
                        )
                    }
                }
            }
            // Class filter dialog; isShowClassFilter sets its visibility, and selection, dismiss
            // and confirm are all left to the view model.
            GridSelectorDialog(
                visible = internalState.value.isShowClassFilter,
                entity = internalState.value.classFilter,
                onSelect = { index, item ->
                    viewModel.classFilterSelect(index, item)
                },
                onDismissRequest = {
                    viewModel.classFilterDismiss()
                },
                onConfirm = {
                    viewModel.classFilterConfirm()
                }
            )
            // Subject filter dialog, built the same way as the class filter but reading the
            // subject fields.
            GridSelectorDialog(
                visible = internalState.value.isShowSubjectFilter,
                entity = internalState.value.subjectFilter,
                onSelect = { index, item ->
                    viewModel.subjectFilterSelect(index, item)
                },
                onDismissRequest = {
                    viewModel.subjectFilterDismiss()
                },
                onConfirm = {
                    viewModel.subjectFilterConfirm()
                }
            )
            // Loading is placed last so it draws on top of the page and both dialogs.
            Loading(internalState.value.loadingState)
        }
    }
}
