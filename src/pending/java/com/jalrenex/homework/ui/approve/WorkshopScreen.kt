package com.jalrenex.homework.ui.approve

import android.content.res.Configuration
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalFocusManager
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.ui.approve.dialog.AiCommentDialog
import com.jalrenex.homework.ui.approve.dialog.AnswerAnalysisMask
import com.jalrenex.homework.ui.approve.dialog.OptionEditDialog
import com.jalrenex.homework.ui.approve.dialog.QuestionNumMask
import com.jalrenex.homework.ui.approve.dialog.ScorePanelDialog
import com.jalrenex.homework.ui.approve.workshop.FilterBar
import com.jalrenex.homework.ui.approve.workshop.FunctionBar
import com.jalrenex.homework.ui.approve.workshop.TopBar
import com.jalrenex.homework.ui.approve.workshop.Workshop
import com.jalrenex.homework.ui.approve.wrapper.SettingMask
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.dialog2.HintDialog

@Composable
fun WorkshopScreen(
    navBackStack: NavBackStack<NavKey>,
) {
    val activity = LocalActivity.current
    val vm = LocalApproveVM.current

    // This is read from the current configuration, so a rotation recomposes the screen and re-runs
    // every constraint helper with the new orientation.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    val internalState by vm.internalState.collectAsState()

    val filterState by vm.filterState.collectAsState()
    val infoState by vm.infoState.collectAsState()
    val inputState by vm.inputState.collectAsState()
    val dialogState by vm.dialogState.collectAsState()
    val scorePanelDialogState by vm.scorePanelDialogState.collectAsState()
    val aiCommentDialogState by vm.aiCommentDialogState.collectAsState()

    // The scroll state is remembered here, outside the mask, so the list position survives while
    // the mask is hidden and shown again.
    val questionMaskScrollState = rememberLazyListState()

    val focusManager = LocalFocusManager.current
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // All six references must come from this one createRefs call so that the constrain helpers
        // below can anchor views to each other, for example the filter bar to topBar and
        // functionBar.
        val (topBar, filterBar, workshop, functionBar, questionMask, settingMask) = createRefs()
        TopBar(
            modifier = Modifier.constrainAs(topBar) {
                constrainTopBar(this)
            },
            classSelectText = { onClassSelectText(vm, filterState) },
            showPack = { onShowPack(activity, isLandscape) },
            showFilterMask = { onShowFilterMask(vm) },
            showRemark = { onShowRemark(vm, navBackStack, filterState) }
        )
        val statusFilterItem = filterState.statusFilter
        val statusItem = filterState.status
        val approvedFilterItem = filterState.approvedFilter
        val approvedItem = filterState.approved
        FilterBar(
            modifier = Modifier.constrainAs(filterBar) {
                constrainFilterBar(this, isLandscape, topBar, functionBar)
            }, approvedFilterEntity = approvedFilterItem,
            approvedItem = approvedItem,
            statusFilterEntity = statusFilterItem,
            statusItem = statusItem,
            onStatusFilterItemSelect = { item -> onStatusFilterItemSelect(vm, item) },
            onApprovedFilterItemSelect = { item -> onApprovedFilterItemSelect(vm, item) },
        )
        Workshop(
            modifier = Modifier.constrainAs(workshop) {
                constrainWorkshop(
                    this,
                    isLandscape,
                    topBar,
                    functionBar,
                    filterBar
                )
            },
        )
        FunctionBar(
            modifier = Modifier.constrainAs(functionBar) {
                constrainFunctionBar(this, isLandscape)
            }
        )
        val scoreMode = internalState.scoreMode
        val isShowQuestionNumMask = filterState.isShowQuestionNum
        val questionNumList = vm.questionNumList
        val curQuestionNumItem = filterState.questionNum

        // The question number mask is placed after the workshop and function bar, so when isShow
        // is true it draws over them, anchored below topBar.
        QuestionNumMask(
            modifier = Modifier.constrainAs(questionMask) {
                constrainQuestionMask(this, topBar)
            },
            scoreMode = scoreMode,
            scrollState = questionMaskScrollState,
            isShow = isShowQuestionNumMask,
            list = questionNumList,
            select = curQuestionNumItem,
            onItemSelect = { item -> onQuestionNumItemSelect(vm, filterState, item) },
            hideMask = { hideQuestionNumMask(vm) }
        )
        SettingMask(
            modifier = Modifier.constrainAs(settingMask) {
                constrainSettingMask(this)
            },
            checkedAllChange = { checked, isSingleScoreMode, position ->
                onCheckedAllChange(
                    vm,
                    checked,
                    isSingleScoreMode,
                    position
                )
            },
            hideScoreDialog = { onHideScoreDialog(vm) }
        )
    }

    // The input mask is drawn after the ConstraintLayout, so it sits above the whole layout and
    // catches presses before the content underneath does; it exists only while
    // inputState.isShowInputMask is true.
    if (inputState.isShowInputMask) {
        Box(
            modifier = Modifier.pointerInput(Unit) {
                detectTapGestures(
                    onPress = {
                        onInputMaskPress(focusManager, this, it)
                    }
                )
            })
    }

    // The spinner mask fills the screen and is drawn after the input mask, so when both are shown,
    // presses reach this one first. It is composed only while the filter spinner is open.
    if (filterState.isShowSpinnerMask) {
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    detectTapGestures(
                        onPress = {
                            onSpinnerMaskPress(vm, this, it)
                        }
                    )
                }
        )
    }
    // Dismissing or cancelling only hides the rotate dialog. Only confirm dispatches
    // ConfirmRotate, which starts the re-marking described in the content text.
    HintDialog(
        show = dialogState.isShowRotate,
        title = "批量旋转",
        content = "旋转原卷后，学生作业将会重新批阅，批阅完成后再重新审阅。",
        dismiss = {
            vm.dispatch(ApproveEvent.ShowRotateImage(false))
        },
        cancel = {
            vm.dispatch(ApproveEvent.ShowRotateImage(false))
        },
        confirm = {
            vm.dispatch(ApproveEvent.ConfirmRotate)
        }
    )
    // The exchange dialog follows the same rule as the rotate dialog: only confirm dispatches
    // ConfirmExchange.
    HintDialog(
        show = dialogState.isShowExchange,
        title = "批量交换原卷顺序",
        content = "确定交换学生原卷正反面顺序？执行后学生作业将会重新批阅，批阅完成后再重新审阅。",
        dismiss = {
            vm.dispatch(ApproveEvent.ShowExchange(false))
        },
        cancel = {
            vm.dispatch(ApproveEvent.ShowExchange(false))
        },
        confirm = {
            vm.dispatch(ApproveEvent.ConfirmExchange)
        }
    )
    AiCommentDialog(
        show = aiCommentDialogState.isShow,
        aiCommentDiv = aiCommentDialogState.aiCommentDiv,
        studentName = aiCommentDialogState.studentName,
        hide = {
            vm.dispatch(ApproveEvent.ShowAiComment(false))
        }
    )

    // OptionEditDialog and ScorePanelDialog take no arguments here, so their visibility is not
    // driven by the states collected above.
    OptionEditDialog()

    AnswerAnalysisMask(
        showMask = dialogState.isShowAnalysis,
        answer = infoState.answer,
        analysis = infoState.analysis,
        hide = {
            vm.dispatch(ApproveEvent.ShowAnalysis(false))
        }
    )

    ScorePanelDialog()

    // isShow is always true, so whether the mask is visible depends only on the two loading flags
    // in the list: the AI comment load and the submit load.
    LoadingMask(
        listOf(aiCommentDialogState.loading, internalState.loadSubmit),
        isShow = true
    )
}
