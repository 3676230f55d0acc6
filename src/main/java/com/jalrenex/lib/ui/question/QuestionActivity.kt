/*
 * Shows question details on one Compose screen that runs in one of four modes chosen by the
 * caller's starter function. Each starter packs its arguments into intent extras under fixed keys.
 * On ON_CREATE the activity reads those keys back and sends either InitLocal or Init to
 * QuestionVM. The VM's questionState and questionList then drive the list, the bottom button and
 * the loading mask. The activity result is rewritten whenever state.isCorrect changes, and the
 * assign-mode button writes its own result, so the extra keys written by the starters must match
 * the ones read in onCreate.
 */
package com.jalrenex.lib.ui.question

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import com.jalrenex.lib.driver.QuestionIntent
import com.jalrenex.lib.entity.QuestionEntity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.lib.vm.QuestionVM

class QuestionActivity : ComposeActivity() {

    companion object {
        /**
         * These values travel in the "mode" extra and come back as state.mode. onCreate sends only
         * MODE_LOCAL down the local path, so MODE_DEF, MODE_MISTAKE, MODE_ASSIGN and any unknown
         * value all go to Init.
         */
        private const val MODE_DEF = 0
        private const val MODE_MISTAKE = 1
        private const val MODE_ASSIGN = 2
        private const val MODE_LOCAL = 3

        /**
         * 默认题目详情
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
         * 错题本题目详情
         */
        fun startMistake(
            context: Context?,
            quID: Int,
            originQuestionDiv: String,
            isCorrect: Boolean,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            start(context, quID, MODE_MISTAKE, originQuestionDiv, isCorrect, launcher = launcher)
        }

        /**
         * 选题模式题目详情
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
         * Builds the only intent that carries the question text itself rather than an ID. It
         * stores no quID or flags because the local branch in onCreate never reads them. There is
         * no launcher parameter, so no result comes back. With a null context the intent is still
         * built but never started.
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
            val intent = Intent(context, QuestionActivity::class.java)
            val bundle = Bundle().apply {
                putInt("mode", MODE_LOCAL)
                putString("question", question)
                putString("answer", answer)
                putString("analysis", analysis)
                putString("analyse", analyse)
                putString("ability", ability)
                putString("source", source)
            }
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }

        private fun start(
            context: Context?,
            quID: Int,
            mode: Int,
            originQuestion: String,
            isCorrect: Boolean = false,
            isSelected: Boolean = false,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            // The early return happens before any bundle is built, so the later
            // context?.startActivity always sees a non-null context.
            val intent = Intent(context ?: return, QuestionActivity::class.java)
            val bundle = Bundle().apply {
                putInt("mode", mode)
                putInt("quID", quID)
                putBoolean("isCorrect", isCorrect)
                putBoolean("isSelected", isSelected)
                putString("originQuestion", originQuestion)
            }
            intent.putExtras(bundle)
            // When a launcher is given, the result comes back to it. Otherwise a plain
            // startActivity is used and the result is dropped. With a null context nothing
            // starts.
            launcher?.launch(intent) ?: context?.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val vm = viewModel<QuestionVM>()
            val state by vm.questionState.collectAsState()

            InitSystemBar()

            // ON_CREATE is delivered when the observer is registered during the first composition.
            // After recreation the activity composes again, but viewModel() returns the retained
            // QuestionVM, so that same VM receives its init intent a second time.
            LifecycleEventEffect(
                event = Lifecycle.Event.ON_CREATE
            ) {
                // If extras are absent or the key is missing, quID becomes -1 and mode becomes 0,
                // which is MODE_DEF, so a bare intent takes the Init path.
                val quID = intent.extras?.getIntOrNull("quID") ?: -1
                val mode = intent.extras?.getIntOrNull("mode") ?: 0
                val isCorrect = intent.extras?.getBoolean("isCorrect") ?: false
                val isSelected = intent.extras?.getBoolean("isSelected") ?: false
                // Only the non-local modes use this value. A missing value is turned into an empty
                // string when Init is built below.
                val originQuestion = intent.extras?.getString("originQuestion")
                // These six strings are written only by startLocal. In other modes they are null
                // and go unused.
                val question = intent.extras?.getString("question")
                val answer = intent.extras?.getString("answer")
                val analysis = intent.extras?.getString("analysis")
                val analyse = intent.extras?.getString("analyse")
                val ability = intent.extras?.getString("ability")
                val source = intent.extras?.getString("source")

                when (mode) {
                    MODE_LOCAL -> {
                        vm.dispatch(
                            QuestionIntent.InitLocal(
                                mode, question, answer, analysis, analyse, ability, source
                            )
                        )
                    }

                    else -> {
                        vm.dispatch(
                            QuestionIntent.Init(
                                mode, quID, isCorrect, isSelected, originQuestion ?: ""
                            )
                        )
                    }
                }
            }

            // Runs on the first composition and again each time state.isCorrect flips. It reads
            // state.quID at that moment, so a change to quID alone does not refresh the result.
            // The last setResult before finish is what the launcher receives.
            LaunchedEffect(key1 = state.isCorrect) {
                // 设置返回结果
                val intent = Intent()
                val bundle = Bundle()
                bundle.putInt("questionID", state.quID)
                bundle.putBoolean("isCorrect", state.isCorrect)
                intent.putExtras(bundle)
                // RESULT_OK is set even if the user never presses the button. It reaches the
                // caller only when the screen was opened through a launcher.
                setResult(RESULT_OK, intent)
            }

            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    TitleBar(
                        title = "试题详情",
                        onBack = { finish() }
                    )
                    // An empty list shows EmptyView only once loading has stopped. While it is
                    // still loading, the else branch renders an empty scroll area behind
                    // LoadingMask.
                    if (vm.questionList.isEmpty() && !state.isLoadingDetail) {
                        EmptyView()
                    } else {
                        // weight(1f) gives the list the height left over after the title bar and
                        // bottom button, so the button stays pinned below the scrolling content.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .verticalScroll(rememberScrollState())
                                .padding(vertical = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // One QuestionDetail is built per entity. The list is read directly
                            // from the VM, not from questionState.
                            vm.questionList.forEach {
                                QuestionDetail(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .background(Color.White)
                                        .padding(16.dp),
                                    entity = it
                                )
                            }
                        }
                    }
                    // The bottom button is shown in MODE_ASSIGN and MODE_MISTAKE, which are the
                    // two modes that MistakeBottom and the branches below handle.
                    if (state.mode == MODE_ASSIGN || state.mode == MODE_MISTAKE) {
                        MistakeBottom(
                            mode = state.mode,
                            isCorrect = state.isCorrect,
                            onClick = {
                                when (state.mode) {
                                    // The toggle goes through the VM. When state.isCorrect
                                    // changes, the LaunchedEffect above runs again and puts the
                                    // new value into the result under "questionID"/"isCorrect".
                                    MODE_MISTAKE -> {
                                        vm.dispatch(
                                            QuestionIntent.CorrectMistake
                                        )
                                    }
                                    // Selection is not sent to the VM. The result carries quID and
                                    // the inverse of state.isSelected under "quID"/"isSelected".
                                    // For example, a question opened with defSelected=true returns
                                    // isSelected=false.
                                    MODE_ASSIGN -> {
                                        val intent = Intent()
                                        intent.putExtra("quID", state.quID)
                                        intent.putExtra("isSelected", !state.isSelected)
                                        setResult(RESULT_OK, intent)
                                    }
                                }
                            },
                            isSelected = state.isSelected
                        )
                    }
                }
                // Shown while state.isLoadingDetail is true.
                LoadingMask(
                    state.isLoadingDetail
                )
            }
        }
    }

    /**
     * Draws one entity in three parts: the title as a small tinted chip, the div through
     * QuestionViewItem, and desc in the description colour.
     */
    @Composable
    private fun QuestionDetail(
        modifier: Modifier = Modifier,
        entity: QuestionEntity,
    ) {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier
                    .background(
                        color = MaterialTheme.colorScheme.primaryContainer,
                        shape = RoundedCornerShape(4.dp)
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                text = entity.title,
                color = MaterialTheme.colorScheme.primary,
                fontSize = 12.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            QuestionViewItem(
                questionDiv = entity.div
            )
            // The spacer is inside the check so that a null or blank desc leaves no trailing 16dp
            // gap.
            if (!entity.desc.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = entity.desc,
                    color = fontDescColor,
                    fontSize = 12.sp,
                )
            }
        }
    }

    /**
     * Picks colours and a label from the mode and one flag. MODE_MISTAKE reads isCorrect and
     * MODE_ASSIGN reads isSelected. For example, MODE_MISTAKE with isCorrect=false gives a primary
     * background, white text and "订正".
     */
    @Composable
    private fun MistakeBottom(
        mode: Int,
        isCorrect: Boolean = false,
        isSelected: Boolean = false,
        onClick: () -> Unit,
    ) {
        // The result is a nested Pair((container, content), label). first.first is the button
        // background, first.second is the text colour and second is the label. Any other mode
        // yields null.
        val button = when (mode) {
            MODE_MISTAKE -> {
                if (isCorrect) {
                    // `to` is left-associative, so a to b to c builds Pair(Pair(a, b), c), the
                    // shape read below.
                    MaterialTheme.colorScheme.primaryContainer to MaterialTheme.colorScheme.primary to "取消订正"
                } else {
                    MaterialTheme.colorScheme.primary to Color.White to "订正"
                }
            }

            MODE_ASSIGN -> {
                if (isSelected) {
                    MaterialTheme.colorScheme.primaryContainer to MaterialTheme.colorScheme.primary to "移除"
                } else {
                    MaterialTheme.colorScheme.primary to Color.White to "选入"
                }
            }

            else -> null
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            TextButton(
                modifier = Modifier
                    .padding(horizontal = 32.dp, vertical = 16.dp)
                    .fillMaxWidth()
                    .height(40.dp),
                onClick = { onClick() },
                shape = CircleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = button?.first?.first ?: Color.Unspecified
                )
            ) {
                Text(
                    text = button?.second ?: "",
                    color = button?.first?.second ?: Color.Unspecified,
                    fontSize = 16.sp
                )
            }
        }
    }
}
