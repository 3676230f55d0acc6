/*
 * Shows one question in one of four modes and, for three of them, reports the user's changes back
 * to the launching screen as an activity result. The companion's start helpers pack the mode and
 * question data into intent extras. onCreate reads them back, loads the question through
 * QuestionVM on the ON_CREATE lifecycle event, and renders it with QuestionDetail. In mistake and
 * assign modes it also draws a toggle button from MistakeBottom. A LaunchedEffect keyed on the
 * view model's isCorrect and isSelected compares them with the values passed at launch and updates
 * the result each time they change.
 */
package com.jalrenex.lib.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.driver.QuestionEntity
import com.jalrenex.lib.ui.question.QuestionViewItem
import com.jalrenex.lib.vm.QuestionVM

/**
 * The extra keys are plain strings shared between the companion helpers and onCreate, so renaming
 * a key on one side silently breaks the other.
 */
class QuestionActivity : ComposeActivity() {

    companion object {
        /**
         * Values of the "mode" extra. MODE_DEF is also the default whenever the extra is absent.
         * Any other number matches no branch below, so nothing is loaded, no result is set and no
         * bottom button is drawn.
         */
        private const val MODE_DEF = 0
        private const val MODE_MISTAKE = 1
        private const val MODE_ASSIGN = 2
        private const val MODE_LOCAL = 3

        /**
         * Default mode loads the question by ID with the oob check enabled. Its result reports
         * either a correction state or a changed question div.
         */
        fun startDef(
            context: Context?,
            quID: Int,
            originQuestionDiv: String,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            start(context, quID, MODE_DEF, originQuestionDiv, launcher = launcher)
        }

        /**
         * isCorrect is the correction state the caller already knows; it becomes the baseline, so
         * a result is sent only when the user changes it.
         */
        fun startMistake(
            context: Context?,
            quID: Int,
            originQuestionDiv: String,
            isCorrect: Boolean,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            start(context, quID, MODE_MISTAKE, originQuestionDiv, isCorrect = isCorrect, launcher = launcher)
        }

        /**
         * originQuestion and defSelected are stored as the "originQuestion" and "isSelected"
         * extras, the baseline against which the assign result is computed.
         */
        fun startAssign(
            context: Context?,
            quID: Int,
            originQuestion: String,
            defSelected: Boolean,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            start(context, quID, MODE_ASSIGN, originQuestion, isSelected = defSelected, launcher = launcher)
        }

        /**
         * 以本地模式打开题目
         */
        fun startLocal(
            context: Context?,
            question: String?,
            answer: String?,
            analysis: String?,
            analyse: String?,
            ability: String?,
            source: String?
        ) {
            // Local mode carries the question text itself instead of an ID. No quID extra is
            // written; the first effect reads it as 0 but does not use it in this mode.
            val intent = Intent(context, QuestionActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("mode", MODE_LOCAL)
            bundle.putString("question", question)
            bundle.putString("answer", answer)
            bundle.putString("analysis", analysis)
            bundle.putString("analyse", analyse)
            bundle.putString("ability", ability)
            bundle.putString("source", source)
            intent.putExtras(bundle)
            // Started without a launcher, so the caller gets no result, matching the submit
            // effect, which has no MODE_LOCAL branch. Nothing starts when context is null.
            context?.startActivity(intent)
        }

        /**
         * Shared by the three ID-based modes. isCorrect and isSelected are always written and
         * default to false, so the receiver cannot tell an omitted value from false.
         */
        private fun start(
            context: Context?,
            quID: Int,
            mode: Int,
            originQuestion: String,
            isCorrect: Boolean = false,
            isSelected: Boolean = false,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(context, QuestionActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("mode", mode)
            bundle.putInt("quID", quID)
            bundle.putBoolean("isCorrect", isCorrect)
            bundle.putBoolean("isSelected", isSelected)
            bundle.putString("originQuestion", originQuestion)
            intent.putExtras(bundle)
            // Only a launch through the launcher lets the caller receive the result set by the
            // submit effect.
            if (launcher == null) context?.startActivity(intent) else launcher.launch(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

            // viewModel() here resolves against the activity's ViewModelStore, so the instance and
            // its collected state survive configuration changes.
            val viewModel = viewModel<QuestionVM>()
            val state by viewModel.questionState.collectAsState()

            InitSystemBar()

            //每次进入强制刷新Question模型
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                val mode = intent.getIntExtra("mode", MODE_DEF)
                val quID = intent.getIntExtra("quID", 0)

                fun onDefQuestion() {
                    viewModel.setOobCheck(true)
                    viewModel.refreshQuestion(quID)
                }
                fun onRefreshQuestionApi() {
                    viewModel.refreshQuestionApi(quID)
                }
                fun onLocalQue() {
                    viewModel.setQuestion(
                        intent.getStringExtra("question"),
                        intent.getStringExtra("answer"),
                        intent.getStringExtra("analysis"),
                        intent.getStringExtra("analyse"),
                        intent.getStringExtra("ability"),
                        intent.getStringExtra("source")
                    )
                }
                // Only MODE_DEF enables the oob check and loads through refreshQuestion. Mistake
                // and assign modes share refreshQuestionApi, and local mode fills the model from
                // the six string extras.
                when (mode) {
                    MODE_DEF -> onDefQuestion()
                    MODE_MISTAKE -> onRefreshQuestionApi()
                    MODE_ASSIGN -> onRefreshQuestionApi()
                    MODE_LOCAL -> onLocalQue()
                }
            }

            //提交时
            LaunchedEffect(state.isCorrect, state.isSelected) {
                // This block is keyed on state.isCorrect and state.isSelected, so it runs once on
                // first composition and again each time either value changes. Other fields such as
                // forQuestionDiv are read only when it runs.
                val mode = intent.getIntExtra("mode", MODE_DEF)
                // originQuestion is null if the extra is absent, and null then differs from any
                // non-null forQuestionDiv.
                val originQuestionDiv = intent.getStringExtra("originQuestion")
                val originIsCorrect = intent.getBooleanExtra("isCorrect", false)
                val isSelected = intent.getBooleanExtra("isSelected", false)

                fun onDefQuestion() {

                    // Once a correction state exists, the result carries it under "questionID"
                    // rather than the "quID" key used by the other branches, and the div check is
                    // skipped.
                    if(state.isCorrect!= null){
                        setResult(
                            RESULT_OK, Intent().apply {
                                putExtra("questionID", state.questionID)
                                putExtra("isCorrect", state.isCorrect)
                            }
                        )
                    }else
                    if (originQuestionDiv != state.forQuestionDiv)
                        // Reached only while isCorrect is null. This mode has no RESULT_CANCELED
                        // branch, so a run with an unchanged div leaves any earlier result in
                        // place.
                        setResult(
                            RESULT_OK, Intent().apply {
                                putExtra("quID", state.questionID)
                                putExtra("forQuestionDiv", state.forQuestionDiv)
                            }
                        )
                }

                fun onMistakeQuestion() {
                    // A result is set only when the correction state differs from the one passed
                    // in at launch. If nothing changed, the result is reset to RESULT_CANCELED
                    // with no data.
                    if (state.isCorrect != null && originIsCorrect != state.isCorrect)
                        // Example: launched with isCorrect=false. If state.isCorrect becomes true,
                        // true != false sets RESULT_OK carrying true. If it later returns to
                        // false, the result reverts to RESULT_CANCELED. A null state counts as
                        // unchanged.
                        setResult(
                            RESULT_OK, Intent().apply {
                                putExtra("quID", state.questionID)
                                putExtra("isCorrect", state.isCorrect)
                            }
                        )
                    else
                        setResult(RESULT_CANCELED)
                }

                fun onAssignQuestion() {
                    // Either a changed question div or a changed selection is enough to report
                    // back. Both values are always sent together; with neither changed, the result
                    // is reset to RESULT_CANCELED.
                    if (originQuestionDiv != state.forQuestionDiv || isSelected != state.isSelected)
                        // Example: launched with isSelected=false and the same div. If
                        // state.isSelected becomes true, RESULT_OK carries isSelected=true
                        // together with the unchanged div.
                        setResult(
                            RESULT_OK, Intent().apply {
                                putExtra("quID", state.questionID)
                                putExtra("forQuestionDiv", state.forQuestionDiv)
                                putExtra("isSelected", state.isSelected)
                            }
                        )
                    else
                        setResult(RESULT_CANCELED)
                }
                // MODE_LOCAL and unknown modes have no branch here, so the activity result is
                // never touched for them.
                when (mode) {
                    MODE_DEF -> onDefQuestion()
                    MODE_MISTAKE -> onMistakeQuestion()
                    MODE_ASSIGN -> onAssignQuestion()
                }
            }

            JZJXScaffold {
                val mode = intent.getIntExtra("mode", MODE_DEF)
                // Recomposes the detail view whenever the view model publishes a new
                // QuestionEntity, including after the load started on ON_CREATE.
                val questionEntity: QuestionEntity by viewModel.questionEntity.collectAsState()

                Column(modifier = Modifier.fillMaxSize()) {
                    // weight(1f) gives the question all the height left after the bottom button,
                    // so the button stays pinned to the bottom of the column.
                    QuestionDetail(
                        Modifier
                            .weight(1f)
                            .padding(16.dp), questionEntity
                    )
                    when (mode) {
                        // A null isCorrect is shown as false, so the button keeps its uncorrected
                        // look until the state is known. The click only calls the view model; the
                        // result follows through the submit effect once the state changes.
                        MODE_MISTAKE -> MistakeBottom(mode, isCorrect = state.isCorrect == true) { viewModel.setMistake() }
                        // Same pattern for selection: a null isSelected is drawn as not selected.
                        MODE_ASSIGN -> MistakeBottom(mode, isSelected = state.isSelected == true) { viewModel.setAssign() }
                    }
                }

            }
        }

    }

    /**
     * Draws the question's title as a small tinted label, then the body through QuestionViewItem,
     * then an optional description. A null questionDiv is passed on as an empty string.
     */
    @Composable
    fun QuestionDetail(modifier: Modifier = Modifier,entity: QuestionEntity) {

        Column(modifier = modifier) {
            Text(
                entity.title,
                modifier = Modifier
                    .background(
                        MaterialTheme.colorScheme.primaryContainer,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = MaterialTheme.colorScheme.primary,
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            QuestionViewItem(questionDiv = entity.questionDiv ?: "")
            // The description and its spacer are skipped for null, empty or whitespace-only text;
            // the !! below relies on this check.
            if (!entity.desc.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = entity.desc!!,
                    color = fontDescColor,
                    fontSize = 12.sp
                )
            }
        }
    }

    /**
     * Chooses the button's colors and label from the mode and the current flag. The active state
     * (corrected or selected) uses the light container color with primary text and offers to undo
     * ("cancel correction", "remove"). The inactive state is a filled primary button with white
     * text ("correct", "select").
     */
    @Composable
    fun MistakeBottom(mode: Int, isCorrect: Boolean = false, isSelected: Boolean = false, onClick: () -> Unit) {
        // 处理 btnColor 和 contentColor 和 text
        val btnColor: Color
        val contentColor: Color
        val text: String
        when (mode) {
            MODE_MISTAKE -> {
                if (isCorrect) {
                    btnColor = MaterialTheme.colorScheme.primaryContainer
                    contentColor = MaterialTheme.colorScheme.primary
                    text = "取消订正"
                } else {
                    btnColor = MaterialTheme.colorScheme.primary
                    contentColor = Color.White
                    text = "订正"
                }
            }
            MODE_ASSIGN -> {
                if (isSelected) {
                    btnColor = MaterialTheme.colorScheme.primaryContainer
                    contentColor = MaterialTheme.colorScheme.primary
                    text = "移除"
                } else {
                    btnColor = MaterialTheme.colorScheme.primary
                    contentColor = Color.White
                    text = "选入"
                }
            }
            else -> {
                // Reached only for modes other than mistake and assign, which onCreate never
                // passes. The branch still has to assign every val for the when to compile.
                btnColor = Color.Unspecified
                contentColor = Color.Unspecified
                text = ""
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            // ButtonDefaults.buttonColors(btnColor) sets only the container color; the label's
            // color comes from contentColor on the Text inside.
            TextButton(
                onClick = { onClick() },
                modifier = Modifier
                    .padding(32.dp, 16.dp)
                    .fillMaxWidth()
                    .height(40.dp),
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(btnColor),
            ) {
                Text(text, color = contentColor)
            }
        }
    }

}
