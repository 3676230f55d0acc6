/*
 * Shows a dialog where a grader sets a score, level, range value or option choice, either for one
 * student or in batch when the dialog state holds no student. It reads the approve view model from
 * a composition local and collects three of its state flows. The title and layout come from the
 * current question's panel type. The dialog keeps its own copies of the panel items, the selected
 * items and the typed score. Confirm sends them to the view model as ApproveScoring actions, and
 * dismiss and cancel both send ShowScorePanel(false).
 */
package com.jalrenex.homework.ui.approve.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.driver.ApproveEvent
import com.jalrenex.homework.driver.ApproveScoring
import com.jalrenex.homework.driver.ApproveSetting
import com.jalrenex.homework.enums.ApproveScorePanelType
import com.jalrenex.homework.ui.approve.ScorePanel
import com.jalrenex.homework.vm.approve.ApprovePanelParser
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.clickInterval
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.photoview.PhotoActivity
import com.jalrenex.lib.ui.dialog2.DialogDefaults
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.util.extension.scaleNumber

/**
 * Gets its view model from LocalApproveVM, so it expects to be composed under a provider of that
 * local.
 */
@Composable
internal fun ScorePanelDialog() {
    val context = LocalContext.current
    val vm = LocalApproveVM.current
    val internalState = vm.internalState.collectAsState()
    val scorePanelDialogState = vm.scorePanelDialogState.collectAsState()
    val settingState = vm.settingState.collectAsState()
    // panelType is null when there is no current question, and then the title is empty and confirm
    // takes its else branch.
    val panelType = internalState.value.currentQuestion?.scorePanelType
    val student = scorePanelDialogState.value.student
    // A null student means batch mode, so the title wording depends on that first and on the panel
    // type second; for example LEVEL with no student picks the batch level title.
    val title = if (student == null) {
        when (panelType) {
            ApproveScorePanelType.SCORE, ApproveScorePanelType.JUDGE -> "批量指定得分"
            ApproveScorePanelType.LEVEL -> "批量指定等级"
            ApproveScorePanelType.RANGE -> "批量指定得分"
            ApproveScorePanelType.OPTION -> "批量指定选项"
            else -> ""
        }
    } else {
        when (panelType) {
            ApproveScorePanelType.SCORE, ApproveScorePanelType.JUDGE -> {
                // For SCORE and JUDGE with one student, the label depends on whether the setting
                // state is in normal mode.
                if (settingState.value.isModeNormal) "自定义"
                else "修改"
            }

            ApproveScorePanelType.LEVEL -> "修改等级"
            ApproveScorePanelType.RANGE -> "修改"
            ApproveScorePanelType.OPTION -> "修改选项"
            else -> ""
        }
    }
    // Panel types where items are picked from the panel instead of typing a score
    val dismiss = panelType == ApproveScorePanelType.OPTION ||
            panelType == ApproveScorePanelType.LEVEL ||
            panelType == ApproveScorePanelType.RANGE
    // Visibility follows isShow from the dialog state, so the dialog closes only when the view
    // model clears that flag.
    DialogDefaults.BaseDialog(
        isShow = scorePanelDialogState.value.isShow,
        title = title,
        onDismiss = remember(vm) {
            {
                // Dismissing sends the same action as the cancel button.
                vm.scoring(ApproveScoring.ShowScorePanel(false))
            }
        },
    ) {
        val scrollState = rememberScrollState()
        // remember has no keys, so the list is copied once when the content is first composed. The
        // + and - buttons can then rebuild this local copy without changing the view model's
        // lists. OPTION, RANGE and LEVEL start from scorePanelList, and every other type starts
        // from scorePanelExtraList.
        val scorePanel = remember {
            mutableStateListOf(
                elements = when (panelType) {
                    ApproveScorePanelType.OPTION,
                    ApproveScorePanelType.RANGE,
                    ApproveScorePanelType.LEVEL,
                        -> vm.scorePanelList

                    else -> vm.scorePanelExtraList
                }.toTypedArray()
            )
        }
        // Starts with the student's saved selection, or with an empty set in batch mode.
        val optionSelected = remember {
            mutableStateSetOf(
                elements = student?.selectedPanel?.toTypedArray() ?: emptyArray()
            )
        }
        // The text field starts as the student's score formatted by scaleNumber, or as an empty
        // string.
        val currentScore = remember {
            mutableStateOf(student?.studentScore?.scaleNumber() ?: "")
        }
        Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // The header with the name, the link and the progress indicator appears only when a
            // single student is being edited.
            if (student != null) Row(
                horizontalArrangement = Arrangement.spacedBy(20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = student.studentName ?: "",
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    modifier = Modifier.clickIntervalNoRipple(time = 800L) {
                        // The link asks the view model for the student's original sheet images,
                        // and onFinish opens them in PhotoActivity with that student's name as the
                        // title.
                        vm.dispatch(
                            ApproveEvent.GetOriginalUrl(
                                student = scorePanelDialogState.value.student!!,
                                onFinish = {
                                    PhotoActivity.start(
                                        context,
                                        uris = it,
                                        title = scorePanelDialogState.value.student!!.studentName,
                                        isLandscape = internalState.value.isLandscape,
                                    )
                                }
                            )
                        )
                    },
                    text = "原卷", color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.titleSmall)
                // Shows a small spinner while a submit is loading.
                if (internalState.value.loadSubmit == LoadingState.LOADING) {
                    CircularProgressIndicator(Modifier.size(20.dp))
                }
            }
            // The question number appears only for objective questions and only for a single
            // student.
            if (student != null && internalState.value.isObjective) Text(
                text = "题号：" + student.questionNum,
                style = MaterialTheme.typography.titleSmall
            )
            // Only OPTION panels let the user change how many options there are.
            if (panelType == ApproveScorePanelType.OPTION) Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_remove),
                    contentDescription = null,
                    modifier = Modifier
                        .size(36.dp)
                        .background(color = whiteF5, RoundedCornerShape(4.dp))
                        .clickInterval(time = 100L) {
                            // The code treats lastIndex as the current option count, as the
                            // confirm check does too. With 5 items lastIndex is 4, so this asks
                            // createPanel for 3 options.
                            val new = ApprovePanelParser.createPanel(
                                question = internalState.value.currentQuestion,
                                optionCount = scorePanel.lastIndex - 1
                            )
                            // Replacing the contents in place keeps the same state list instance
                            // that ScorePanel observes.
                            scorePanel.clear()
                            scorePanel.addAll(new)
                        }
                        .padding(8.dp),
                    tint = MaterialTheme.typography.bodyMedium.color
                )
                Icon(
                    painter = painterResource(R.drawable.ic_add),
                    contentDescription = null,
                    modifier = Modifier
                        .size(36.dp)
                        .background(color = whiteF5, RoundedCornerShape(4.dp))
                        .clickInterval(time = 100L) {
                            // With 5 items (lastIndex 4), this asks for 5 options.
                            val new = ApprovePanelParser.createPanel(
                                question = internalState.value.currentQuestion,
                                optionCount = scorePanel.lastIndex + 1
                            )
                            scorePanel.clear()
                            scorePanel.addAll(new)
                        }
                        .padding(8.dp),
                    tint = MaterialTheme.typography.bodyMedium.color
                )
            }
            // The height cap is 200dp in portrait, and in landscape it is 130dp in batch mode or
            // 90dp for one student; the panel scrolls within it. Pick-style panels hide the edit
            // field and get the saved selection, while score panels get an empty preset.
            ScorePanel(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(
                        max = if (!internalState.value.isLandscape) 200.dp
                        else if (student == null) 130.dp
                        else 90.dp
                    )
                    .verticalScroll(scrollState),
                isShowEdit = !dismiss,
                scorePanelList = scorePanel,
                question = internalState.value.currentQuestion!!,
                defSelectedPanel = if (dismiss) optionSelected else emptySet(),
                inputValue = currentScore.value,
                onInputFocus = remember {
                    {}
                },
                onInputDone = remember {
                    {}
                },
                onCustom = remember {
                    {}
                },
                onSelected = remember {
                    { selectedPanel, value, totalScore ->
                        optionSelected.clear()
                        // Each selection replaces the whole set with the panel's current selection
                        // and puts its value, or an empty string, into the text field.
                        optionSelected.addAll(selectedPanel)
                        currentScore.value = value ?: ""
                    }
                },
                onInputValue = remember {
                    {
                        // Typed text is stored as it is and checked only on confirm.
                        currentScore.value = it
                    }
                }
            )
        }
        // Cancel sends the same hide action as dismiss.
        DialogDefaults.DialogButtons(
            onCancel = remember(vm) {
                {
                    vm.scoring(ApproveScoring.ShowScorePanel(false))
                }
            },
            onConfirm = remember(panelType, internalState, vm, scorePanelDialogState, context) {
                // scorePanel, optionSelected and currentScore are remembered objects that are read
                // when the button is clicked, so they are not needed as keys. The labelled lambda
                // lets the blank check return early.
                confirm@{
                    when (panelType) {
                        ApproveScorePanelType.OPTION -> {
                            // At least one option must be selected; otherwise a toast appears and
                            // the dialog stays open.
                            if (optionSelected.isEmpty()) {
                                ToastCompose.showShort(context, "请指定选项")
                            } else {
                                // If the option count was changed, it is saved before the
                                // selection is confirmed. For example, starting from 4 options and
                                // pressing + once gives lastIndex 5, which differs from 4, so
                                // ConfirmOptionCount(5) is sent first.
                                if (
                                    scorePanel.lastIndex != internalState.value.optionCount
                                ) vm.setting(ApproveSetting.ConfirmOptionCount(scorePanel.lastIndex))
                                vm.scoring(
                                    ApproveScoring.ConfirmPanelItem(
                                        student = scorePanelDialogState.value.student,
                                        panelItemSet = optionSelected
                                    )
                                )
                            }
                        }

                        // LEVEL needs a selection too, but there is no option count to save.
                        ApproveScorePanelType.LEVEL -> {
                            if (optionSelected.isEmpty()) {
                                ToastCompose.showShort(context, "请指定等级")
                            } else {
                                vm.scoring(
                                    ApproveScoring.ConfirmPanelItem(
                                        student = scorePanelDialogState.value.student,
                                        panelItemSet = optionSelected
                                    )
                                )
                            }
                        }

                        else -> {
                            // The else branch covers SCORE, JUDGE, RANGE and a null type. Blank
                            // text shows a toast, and return@confirm leaves only the lambda, not
                            // the composable.
                            val input = currentScore.value.ifBlank {
                                ToastCompose.showShort(context, "请指定得分")
                                return@confirm
                            }
                            // Validity is decided by the view model. Because ifBlank returns the
                            // text itself when it is not blank, the value parsed here is the same
                            // string, and it falls back to 0.0 if it cannot be parsed.
                            if (vm.isInputAvailable(input)) {
                                vm.scoring(
                                    ApproveScoring.ConfirmPanelValue(
                                        student = scorePanelDialogState.value.student,
                                        value = currentScore.value.toDoubleOrNull() ?: 0.0
                                    )
                                )
                            } else {
                                // Invalid input shows a toast and keeps the typed text in the
                                // field so the user can correct it.
                                ToastCompose.showShort(context, "输入有误，请重新输入")
                                currentScore.value = input
                            }
                        }
                    }
                }
            }
        )
    }
}
