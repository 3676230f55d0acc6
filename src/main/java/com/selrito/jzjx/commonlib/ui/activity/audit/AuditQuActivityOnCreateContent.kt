/*
 * Builds the Compose screen for auditing questions. It stacks a title bar, an index caption, a
 * scrollable body and a previous/next button row, then draws a loading dialog and two input
 * dialogs on top. Every branch, colour and text reads uiState.value, so each new AuditQuUiState
 * redraws the screen. Each user action is wrapped in a small action object built from the
 * activity, viewModel or uiState and passed down as a callback. The question layouts and dialogs
 * are called with the activity as receiver through with(activity).
 */
package com.selrito.jzjx.commonlib.ui.activity.audit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.fontDef
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF4
import com.jalrenex.lib.ui.white
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.TextView
import com.selrito.jzjx.commonlib.drive.audit.AuditQuUiState
import com.selrito.jzjx.commonlib.vm.audit.AuditQuVM

/**
 * Keeps no state of its own. It only joins the activity, the observed state and the view model so
 * Content can read state and hand actions to the view model.
 */
internal class AuditQuActivityOnCreateContent(
    private val activity: AuditQuActivity,
    private val uiState: State<AuditQuUiState>,
    private val viewModel: AuditQuVM
) {

    @Composable
    fun Content() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // remember(activity) keeps one back action instance across recompositions, and builds
            // a new one only when the activity changes.
            TitleBar(onBack = remember(activity) { AuditQuFinishAction(activity) }, title = "试题列表")

            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(34.dp)
                    .background(Color.White)
                    ,
                text = uiState.value.quIndexTitle,
                color = themeColor,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )

            //判断布局-----------------------------------------
            val showContent = uiState.value.let {
                // The body shows when there is data or when either load is still running. A
                // running load shows an empty body under the loading dialog rather than the empty
                // view. For example, with no origin question, an empty list and a failed origin
                // load, all four checks fail and the EmptyView branch runs.
                if (it.currentOriginQu != null) return@let true
                if (it.currentVarietalQuList.isNotEmpty()) return@let true
                if (it.loadingOriginState is LoadingState.Loading) return@let true
                if (it.loadingVarietalState is LoadingState.Loading) return@let true

                return@let false
            }
            if (!showContent) {
                // weight(1f) makes the empty view fill the height between the caption and the
                // button row. Only the origin load state is passed, so the empty view reflects the
                // origin load and not the variant load.
                EmptyView(
                    modifier = Modifier.weight(1f),
                    loadingState = uiState.value.loadingOriginState
                )
            }
            //内容-----------------------------------------
            else {
                // weight(1f) comes before verticalScroll so the scroll area is held to the
                // remaining height. This keeps the button row pinned at the bottom instead of
                // being pushed off screen by long content.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    //原题-------------------------------
                    if (uiState.value.currentOriginQu != null) {
                        with(activity) {
                            // The original question layout gets an expand/collapse callback that
                            // goes to the view model.
                            OriginalQuLayout(uiState.value.currentOriginQu!!, ExpandOrCollapseQuAction(viewModel))
                        }
                    }

                    //变式题列表---------------------------------
                    uiState.value.currentVarietalQuList.forEach {
                        // Each variant entity gets its own set of action objects. Accept and
                        // decline also receive uiState so they can read the state when they run.
                        // Decline opens the text dialog instead of submitting at once.
                        with(activity) {
                            VarietalQuLayout(
                                entity = it,
                                onAudioPauseByID = PauseOrCompleteAudioByIdAction(viewModel),
                                onAudioPauseByPath = PauseOrCompleteAudioByPathAction(viewModel),
                                onAudioComplete = PauseOrCompleteAudioFromStartAction(viewModel),
                                onAccept = SubmitAcceptAction(viewModel, uiState),
                                onDecline = ShowTextDialogAction(viewModel, uiState)
                            )
                        }
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(72.dp)
                    .background(Color.White)
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // enablePrevious only picks the background and text colours. The click handling
                // comes from AuditQuPreviousClickModifier, which is built inside composed so it is
                // created in composition for this element.
                TextView(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .background(
                            if (uiState.value.enablePrevious) themeColor else whiteF4,
                            CircleShape
                        )
                        .composed { AuditQuPreviousClickModifier(viewModel)(this) },
                    text = "上一题",
                    color = if (uiState.value.enablePrevious) white else fontDef
                )

                // Mirrors the previous button: enableNext sets the colours, and
                // AuditQuNextClickModifier supplies the click handling.
                TextView(
                    modifier = Modifier
                        .fillMaxHeight()
                        .weight(1f)
                        .background(
                            if (uiState.value.enableNext) themeColor else whiteF4,
                            CircleShape
                        )
                        .composed { AuditQuNextClickModifier(viewModel)(this) },
                    text = "下一题",
                    color = if (uiState.value.enableNext) white else fontDef
                )
            }
        }


        // The loading dialog shows while any of the three loads (origin, variant or submit) is in
        // the Loading state.
        val isLoading = uiState.value.loadingOriginState is LoadingState.Loading ||
                uiState.value.loadingVarietalState is LoadingState.Loading ||
                uiState.value.loadingSubmitState is LoadingState.Loading


        //加载弹窗--------------------------------------------
        LoadingDialog(isLoading)

        //文字弹窗------------------------------------------
        with(activity) {
            // The text dialog shows when isShowTextDialog is true. Its switch callback hides it
            // and opens the record dialog, and its submit callback sends the typed decline reason
            // to the view model.
            TextInputDialog(
                isShow = uiState.value.isShowTextDialog,
                onDismiss = HideTextDialogAction(viewModel),
                onSwitchRecord = HideTextDialogAndShowRecordAction(viewModel, uiState),
                onSubmit = SubmitDeclineTextAction(viewModel)
            )
        }

        //录音弹窗------------------------------------------
        with(activity) {
            // The record dialog mirrors the text dialog. Its switch callback hides it and brings
            // back the text dialog, and its submit callback sends the recorded decline to the view
            // model.
            RecordInputDialog(
                isShow = uiState.value.isShowRecordDialog,
                onDismiss = AuditQuHideRecordDialogAction(viewModel),
                onSwitchText = AuditQuHideRecordAndShowTextDialogAction(viewModel, uiState),
                onSubmit = AuditQuSubmitDeclineRecordAction(viewModel)
            )
        }
    }

}
