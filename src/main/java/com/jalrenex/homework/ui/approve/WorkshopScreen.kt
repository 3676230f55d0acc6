/*
 * Builds the homework-approval workshop screen from the approve view model taken from
 * LocalApproveVM. Several state flows are collected as Compose state, and their fields decide
 * which bars, masks and dialogs appear. User actions go back to the view model in one of two ways:
 * through action objects built from vm, or through vm.dispatch with an ApproveEvent. The bars and
 * content sit in one ConstraintLayout whose constraints change with screen orientation. The tap
 * masks, confirm dialogs and loading mask are emitted after that layout.
 */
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
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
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
import com.jalrenex.homework.ui.composition.DismissKeyboardPress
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

    // This is read again when the configuration changes, so a rotation recomposes with a new
    // value. That value feeds the rotate action and the orientation-dependent constraints of the
    // filter and function bars.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    val internalState by vm.internalState.collectAsState()

    // The State holder is kept, not just its value, so the title, back and question-number actions
    // receive the holder itself. They can then read the filter state when they run.
    val filterStateValue = vm.filterState.collectAsState()
    val filterState by filterStateValue
    val infoState by vm.infoState.collectAsState()
    val inputState by vm.inputState.collectAsState()
    val dialogState by vm.dialogState.collectAsState()
    val scorePanelDialogState by vm.scorePanelDialogState.collectAsState()
    val aiCommentDialogState by vm.aiCommentDialogState.collectAsState()

    // Hoisted here, so this screen's composition owns the scroll position and passes it in to the
    // question-number mask.
    val questionMaskScrollState = rememberLazyListState()

    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {
        // There are six refs, one for each child placed with constrainAs below.
        val (topBar, filterBar, workshop, functionBar, questionMask, settingMask) = createRefs()
        TopBar(
            modifier = Modifier.constrainAs(topBar, TopBarConstraint),
            onClickTitle = ToggleQuestionNumAction(vm, filterStateValue),
            onScreenRotate = OrientationAction(activity, isLandscape),
            onSetting = ShowSettingAction(vm),
            onBack = BackAction(vm, navBackStack, filterStateValue)
        )
        val statusFilterItem = filterState.statusFilter
        val statusItem = filterState.status
        val approvedFilterItem = filterState.approvedFilter
        val approvedItem = filterState.approved
        // Its constraints take the top bar ref, the function bar ref and the orientation, so its
        // placement depends on both bars.
        FilterBar(
            modifier = Modifier.constrainAs(filterBar, TopFuncConstraints(isLandscape, topBar, functionBar)),
            approveFilter = approvedFilterItem,
            selectedApprove = approvedItem,
            statusFilter = statusFilterItem,
            selectedStatus = statusItem,
            onStatus = SelectFilterAction(vm),
            onApprove = SelectFilterItemAction(vm),
        )
        Workshop(
            modifier = Modifier.constrainAs(workshop, ContentConstraints(topBar)),
        )
        FunctionBar(
            modifier = Modifier.constrainAs(functionBar, BottomBarConstraints(isLandscape))
        )
        val scoreMode = internalState.scoreMode
        val isShowQuestionNumMask = filterState.isShowQuestionNum
        val questionNumList = vm.questionNumList
        val curQuestionNumItem = filterState.questionNum

        // Uses the same ContentConstraints(topBar) as Workshop, so the question-number list covers
        // the workshop's area. Whether it shows comes from isShowQuestionNum in the filter state.
        QuestionNumMask(
            modifier = Modifier.constrainAs(questionMask, ContentConstraints(topBar)),
            scoreMode = scoreMode,
            scrollState = questionMaskScrollState,
            isShow = isShowQuestionNumMask,
            questionNumList = questionNumList,
            selectedNum = curQuestionNumItem,
            onSelected = QuestionNumFilterSelection(vm, filterStateValue),
            onDismiss = CloseQuestionNumAction(vm)
        )
        SettingMask(
            modifier = Modifier.constrainAs(settingMask, FullSizeConstraints),
            onConfirm = ConfirmSettingsAction(vm),
            onDismiss = HideSettingAction(vm)
        )
    }

    // While the input mask flag is set, a full-size box catches presses and passes them to
    // DismissKeyboardPress along with the keyboard controller and focus manager.
    if (inputState.isShowInputMask) {
        Box(
            modifier = Modifier.fillMaxSize().pointerInput(Unit) {
                // pointerInput keyed on Unit keeps one gesture coroutine across recompositions, so
                // the handler keeps the values captured when it first started.
                detectTapGestures(
                    onPress = DismissKeyboardPress(keyboard, focusManager)
                )
            })
    }

    // Any press on this full-size spacer dispatches ShowSpinnerMask(false), so tapping anywhere on
    // it closes the spinner mask.
    if (filterState.isShowSpinnerMask) {
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    detectTapGestures(
                        onPress = {
                            vm.dispatch(ApproveEvent.ShowSpinnerMask(false))
                        }
                    )
                }
        )
    }
    // Dismiss and cancel both only clear the rotate flag, and only confirm dispatches
    // ConfirmRotate. The message warns that rotating sends the students' work back for marking and
    // then review.
    HintDialog(
        isShow = dialogState.isShowRotate,
        title = "批量旋转",
        message = "旋转原卷后，学生作业将会重新批阅，批阅完成后再重新审阅。",
        onDismiss = {
            vm.dispatch(ApproveEvent.ShowRotateImage(false))
        },
        onCancel = {
            vm.dispatch(ApproveEvent.ShowRotateImage(false))
        },
        onConfirm = {
            vm.dispatch(ApproveEvent.ConfirmRotate)
        }
    )
    // Follows the same pattern for swapping the front and back order of the pages: dismiss and
    // cancel clear the flag, and confirm dispatches ConfirmExchange.
    HintDialog(
        isShow = dialogState.isShowExchange,
        title = "批量交换原卷顺序",
        message = "确定交换学生原卷正反面顺序？执行后学生作业将会重新批阅，批阅完成后再重新审阅。",
        onDismiss = {
            vm.dispatch(ApproveEvent.ShowExchange(false))
        },
        onCancel = {
            vm.dispatch(ApproveEvent.ShowExchange(false))
        },
        onConfirm = {
            vm.dispatch(ApproveEvent.ConfirmExchange)
        }
    )
    // The content and student name come from the AI comment dialog state, and hiding the dialog
    // dispatches ShowAiComment(false).
    AiCommentDialog(
        show = aiCommentDialogState.isShow,
        aiCommentDiv = aiCommentDialogState.aiCommentDiv,
        studentName = aiCommentDialogState.studentName,
        hide = {
            vm.dispatch(ApproveEvent.ShowAiComment(false))
        }
    )

    OptionEditDialog()

    // Shows the answer and analysis from the info state while the analysis flag in the dialog
    // state is set.
    AnswerAnalysisMask(
        isShow = dialogState.isShowAnalysis,
        answerDiv = infoState.answer,
        analysisDiv = infoState.analysis,
        onDismiss = {
            vm.dispatch(ApproveEvent.ShowAnalysis(false))
        }
    )

    ScorePanelDialog()

    // The mask is visible while either flag in the list is loading: the AI comment load or the
    // submit load.
    LoadingMask(
        listOf(aiCommentDialogState.loading, internalState.loadSubmit)
    )
}
