/*
 * Hosts the answer check for one holiday homework. The activity reads the homework id, asks the
 * shared VacationCheckVM to load it, and then draws everything from three of the VM's flows:
 * internalState for mode, dialogs and loading, questionState for load status and the bottom bar's
 * enabled flags, and currentQuestion for the question on show. Every user action goes back to the
 * VM, either as a VacationCheckIntent or through a click object that is handed the VM. The screen
 * itself keeps only the text typed for a score. In single mode the range legend, the number strip
 * and the submit button are left out.
 */
package com.jalrenex.homework.ui.stu

import android.app.Activity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.homework.driver.vacation.VacationCheckIntent
import com.jalrenex.homework.driver.vacation.VacationCheckState
import com.jalrenex.homework.entity.vacation.VacationCheckQuestionEntity
import com.jalrenex.homework.vm.vacation.LocalVacationCheckVM
import com.jalrenex.homework.vm.vacation.VacationCheckVM
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.dialog2.HintDialog
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.EmptyView

/**
 * The student checks the recognised answers of a holiday homework ("homeworkID" extra from
 * HomeworkModuleRouter.startVacationCheck): chosen options of objective questions, scores of the
 * others; submitting sends the edited ones and returns RESULT_OK.
 */
class VacationCheckActivity : ComposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extras bundle and a missing key both give -1, which is passed on to Init
        // unchanged.
        val homeworkID = intent.extras?.getInt("homeworkID", -1) ?: -1
        setContent {
            val vm = viewModel<VacationCheckVM>()
            // Init is dispatched once, when the content enters composition. The effect is keyed on
            // Unit, so recompositions don't send it again, and there is nothing to undo on
            // dispose.
            DisposableEffect(Unit) {
                vm.dispatch(VacationCheckIntent.Init(homeworkID))
                onDispose { }
            }
            // Child composables and click objects that read LocalVacationCheckVM get this same VM
            // instance.
            CompositionLocalProvider(LocalVacationCheckVM provides vm) {
                CheckScreen(vm)
            }
        }
    }

    @Composable
    private fun CheckScreen(vm: VacationCheckVM) {
        // internalState is read through delegation. questionState and currentQuestion stay State
        // objects so they can be handed to helpers that read the latest value later, at click
        // time.
        val internalState by vm.internalState.collectAsState()
        val questionState = vm.questionState.collectAsState()
        val currentQuestion = vm.currentQuestion.collectAsState()
        val scrollState = rememberLazyListState()
        // Keyed on the question number, so the number strip scrolls each time another question
        // becomes current, including the first non-null one after loading. A change inside the
        // same question doesn't rerun it.
        LaunchedEffect(currentQuestion.value?.questionNum) {
            scrollToCurrentQuestion(vm, scrollState, currentQuestion)
        }
        Column(Modifier.fillMaxSize().background(whiteF5)) {
            TitleBar(
                title = if (internalState.isSingleMode) internalState.singleTitle else "作业核对",
                onBack = { finish() }
            )
            // On a failed or empty load only the empty view fills the space. The return leaves
            // just this Column, so the confirm and loading dialogs below are still composed.
            if (questionState.value.loading.isErrorOrEmpty()) {
                EmptyView(modifier = Modifier.fillMaxWidth().weight(1f), loadingState = questionState.value.loading)
                return@Column
            }
            if (!internalState.isSingleMode) {
                Row(Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 16.dp, vertical = 8.dp)) {
                    // Legend of recognition ranges: each entry gives its label as second and its
                    // colour as third, drawn as a dot followed by the label.
                    vm.rangeList.forEach { range ->
                        Box(Modifier.padding(end = 4.dp).size(8.dp).background(range.third, CircleShape).align(Alignment.CenterVertically))
                        Text(text = range.second, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(end = 12.dp))
                    }
                }
                // Built once per VM, so the strip's item content isn't recreated on each
                // recomposition. It reads the current question through the State it was given
                // rather than through a snapshot.
                val itemContent = remember(vm) { QuestionNumsItemContent(vm.questionList, this@VacationCheckActivity, vm, currentQuestion) }
                LazyRow(
                    state = scrollState,
                    modifier = Modifier.fillMaxWidth().background(Color.White),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Items are addressed only by index into questionList; the item content looks
                    // each one up itself.
                    items(vm.questionList.size) { index -> itemContent(this, index) }
                }
            }
            Column(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp)
            ) {
                // Nothing is drawn in the body while there is no current question.
                currentQuestion.value?.let { question ->
                    Text(text = "第${question.questionNum}题", style = MaterialTheme.typography.titleMedium)
                    // Objective questions get option circles, and all others get a score field.
                    if (question.isObjective) ObjectiveBody(vm, question, currentQuestion)
                    else SubjectiveBody(vm, question)
                    Text(
                        text = "查看作答",
                        color = MaterialTheme.colorScheme.primary,
                        modifier = with(ViewAnswerClickModifier(true, null, null, 500L, LocalContext.current, currentQuestion)) {
                            Modifier.padding(top = 16.dp).call()
                        }
                    )
                }
            }
            Row(
                Modifier.fillMaxWidth().background(Color.White).padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Both flags go to the button for its colour and to its click object; BarButton
                // itself doesn't block taps.
                val enabledPrevious = questionState.value.isEnabledPrevious
                val enabledNext = questionState.value.isEnabledNext
                BarButton("上一题", enabledPrevious, with(PreviousQuestionClickModifier(enabledPrevious, null, null, 300L, vm)) { Modifier.weight(1f).call() })
                BarButton("下一题", enabledNext, with(NextQuestionClickModifier(enabledNext, null, null, 300L, vm)) { Modifier.weight(1f).call() })
                // Submitting only exists outside single mode.
                if (!internalState.isSingleMode) {
                    val enabledSubmit = questionState.value.isEnableSubmit
                    // The click object also gets questionState, so it can read the current submit
                    // state when tapped.
                    BarButton("提交", enabledSubmit, with(SubmitClickModifier(enabledSubmit, null, null, 500L, vm, questionState)) { Modifier.weight(1f).call() })
                }
            }
        }
        // Shown while internalState.isShowConfirm is true. Dismissing and cancelling both do
        // nothing more than clear that flag.
        HintDialog(
            isShow = internalState.isShowConfirm,
            title = "提交核对",
            message = "确定提交修改吗？",
            onDismiss = { vm.dispatch(VacationCheckIntent.ShowConfirmDialog(false)) },
            onCancel = { vm.dispatch(VacationCheckIntent.ShowConfirmDialog(false)) },
            onConfirm = {
                vm.dispatch(VacationCheckIntent.ConfirmSubmit {
                    // Runs when the VM calls back from ConfirmSubmit: the caller receives
                    // RESULT_OK and this screen closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                })
            }
        )
        // Driven by internalState.loading and placed outside the Column, so it also appears when
        // the early return above is taken.
        LoadingDialog(internalState.loading)
    }

    /**
     * Options A, B, … of the question: a tap toggles one, "清空" clears them; "+" and "-" change
     * how many options there are.
     */
    @Composable
    private fun ObjectiveBody(vm: VacationCheckVM, question: VacationCheckQuestionEntity, currentQuestion: State<VacationCheckQuestionEntity?>) {
        // The chosen options of this question, as character codes. A question with no entry counts
        // as having none chosen, and its option list defaults to empty in the same way.
        val selected = vm.optionSelectedAscIIMap[question.questionNum] ?: listOf()
        // Option circles come from optionAscIIMap for this question number, in list order.
        Row(Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            (vm.optionAscIIMap[question.questionNum] ?: listOf()).forEach { ascII ->
                val isSelected = selected.contains(ascII)
                // Each option is a character code, so 65 is drawn as "A" and 66 as "B". Chosen
                // options are filled with the primary colour and lettered in white. The click
                // object is applied to the sized, filled and bordered modifier, and the top
                // padding after it only moves the letter down inside the 36dp circle.
                Text(
                    text = Char(ascII).toString(),
                    textAlign = TextAlign.Center,
                    color = if (isSelected) Color.White else MaterialTheme.colorScheme.onSurface,
                    modifier = ClickableEditObjectiveIndexModifier(true, null, null, 300L, vm, ascII, currentQuestion, this@VacationCheckActivity)(
                        Modifier
                            .size(36.dp)
                            .background(if (isSelected) MaterialTheme.colorScheme.primary else Color.White, CircleShape)
                            .border(1.dp, MaterialTheme.colorScheme.primary, CircleShape)
                    ).padding(top = 8.dp)
                )
            }
        }
        // Adding, removing and clearing options each go through their own click object, which is
        // given the VM and the current question.
        Row(Modifier.padding(top = 12.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            Text(text = "+ 选项", color = MaterialTheme.colorScheme.primary,
                modifier = ClickableAddOptionModifier(true, null, null, 300L, vm, currentQuestion)(Modifier))
            // The last click time is remembered across recompositions and handed to
            // RemoveOptionClickAction. That action is itself remembered per VM, so the same action
            // and timestamp serve every tap.
            val lastClickTime = remember { androidx.compose.runtime.mutableLongStateOf(0L) }
            Text(text = "- 选项", color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.clickIntervalNoRipple(onClick = remember(vm) { RemoveOptionClickAction(300L, lastClickTime, vm, currentQuestion) }))
            Text(text = "清空", color = MaterialTheme.colorScheme.error,
                modifier = ClickableEditObjectiveModifier(true, null, null, 300L, vm, currentQuestion, this@VacationCheckActivity)(Modifier))
        }
    }

    /**
     * The score the recognition gave, out of the question's total; "确定" saves a new one.
     */
    @Composable
    private fun SubjectiveBody(vm: VacationCheckVM, question: VacationCheckQuestionEntity) {
        // Keyed on the question number, so moving to another question resets the field to that
        // question's studentScore, or to empty when it has none. An update of studentScore for the
        // same question leaves the typed text alone.
        var input by remember(question.questionNum) { mutableStateOf(question.studentScore?.toString() ?: "") }
        // A missing total shows as "-".
        Text(text = "满分 ${question.totalScore ?: "-"} 分", style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 8.dp))
        Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(value = input, onValueChange = { input = it }, singleLine = true, modifier = Modifier.weight(1f))
            Text(
                text = "确定",
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.padding(start = 12.dp).clickIntervalNoRipple {
                    // Only input that parses as a number is sent: "7.5" dispatches 7.5, while
                    // empty or non-numeric text does nothing and shows no message.
                    input.toDoubleOrNull()?.let { score ->
                        vm.dispatch(VacationCheckIntent.EditSubjective(question.questionNum, score, objectiveEditCallback(this@VacationCheckActivity)))
                    }
                }
            )
        }
    }

    @Composable
    private fun BarButton(text: String, enabled: Boolean, modifier: Modifier) {
        // enabled only chooses the fill, either primary or a fixed grey. Taps are governed by the
        // caller's modifier, and the background and padding are added after it.
        Text(
            text = text,
            textAlign = TextAlign.Center,
            color = Color.White,
            modifier = modifier
                .background(if (enabled) MaterialTheme.colorScheme.primary else Color(0xFFC7C7C7), RoundedCornerShape(20.dp))
                .padding(vertical = 10.dp)
        )
    }

    /**
     * One question number, in the colour of its recognition range; the current one is framed.
     */
    @Composable
    fun QuestionNumItem(item: VacationCheckQuestionEntity, selected: Boolean, onClick: (String) -> Unit) {
        // An unselected number gets a 0dp transparent border, so the circle keeps its size
        // whichever item is current. The top padding comes after the click handling, so the whole
        // 36dp circle reacts to taps and passes back the question number.
        Text(
            text = item.questionNum,
            textAlign = TextAlign.Center,
            color = Color.White,
            modifier = Modifier
                .size(36.dp)
                .background(item.rangeColor, CircleShape)
                .border(if (selected) 2.dp else 0.dp, if (selected) Color.Black else Color.Transparent, CircleShape)
                .clickIntervalNoRipple { onClick(item.questionNum) }
                .padding(top = 8.dp)
        )
    }

    /**
     * These helpers read their State holder when called rather than at composition.
     * objectiveQuestion gives null for a subjective or missing question. handleButtonState casts
     * whatever value it finds, so a holder of any other type makes it throw a ClassCastException.
     */
    companion object {
        /** The current question when it is objective (its options can be edited). */
        fun objectiveQuestion(state: State<VacationCheckQuestionEntity?>): VacationCheckQuestionEntity? =
            state.value?.takeIf { it.isObjective }

        /** The question shown in the body. */
        fun bodyQuestion(state: State<VacationCheckQuestionEntity?>): VacationCheckQuestionEntity? = state.value

        /** The bottom bar's state (whether submitting is allowed). */
        fun handleButtonState(state: State<*>): VacationCheckState.QuestionState =
            state.value as VacationCheckState.QuestionState
    }
}
