/*
 * Builds the Compose layout of a question review screen from the states and view model passed in.
 * Content first lays out an invisible copy of the question so that its measured height reaches
 * questionHeightDp, which the detail view later reads. It then stacks the title bar, the question
 * number selector, the range group and a scrolling area whose sections depend on the loading state
 * and the current question's knowledge flag. Because Content reads the values of the State objects
 * it holds, it recomposes when they change, and the loading overlay is emitted last.
 */
package com.jalrenex.report.ui.comment

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.dialog.Loading
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.question.Question
import com.jalrenex.report.driver.CommentUiState
import com.jalrenex.report.vm.CommentVM

/**
 * Holds only references and does no work of its own; every State is read inside Content, so the
 * caller owns and updates them, and the activity supplies most of the section composables.
 */
class CommentContent(
    private val questionHeightDp: MutableFloatState,
    private val density: Float,
    private val questionState: State<CommentUiState.QuestionState>,
    private val activity: CommentActivity,
    private val vm: CommentVM,
    private val internalState: State<CommentUiState.InternalState>,
    private val indicatorState: State<CommentUiState.IndicatorState>
) {

    @Composable
    fun Content() {
        // Surface stacks its children, so the invisible question and the visible column overlap
        // instead of following one another.
        Surface(
            modifier = Modifier.fillMaxSize(),
        ) {
            // Invisible copy of the question, measured to size the detail view
            Question(
                modifier = Modifier
                    .alpha(0f)
                    .wrapContentHeight()
                    .onSizeChanged(
                        remember(questionHeightDp, density) { questionSizeChanged(density, questionHeightDp) }
                    ),
                questionDiv = questionState.value.questionDiv,
            )
            // Fills the Surface and is drawn over the transparent question, which stays laid out
            // so that it can still be measured.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                TitleBar(
                    title = "试卷讲评",
                    onBack = remember(activity) { titleBarBack(activity) }
                )
                Divider(
                    color = colorLine,
                    thickness = 0.5.dp
                )
                activity.QuestionNumGroup(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(vertical = 16.dp),
                    questionNumList = vm.questionNumList,
                    questionNum = internalState.value.questionNum,
                    onSelect = questionNumSelected(vm)
                )
                Divider(
                    color = colorLine,
                    thickness = 0.5.dp
                )
                activity.RangeGroup(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(
                            horizontal = 16.dp,
                            vertical = 8.dp
                        ),
                )
                EmptyView(loading = questionState.value.loading)
                // When the state is Empty or Error, only EmptyView appears below the range group;
                // in any other state the scrolling details are shown.
                if (questionState.value.loading !is LoadingState.Empty &&
                    questionState.value.loading !is LoadingState.Error
                ) {
                    // weight(1f) gives this column the height left after the bars above it, and
                    // verticalScroll lets the content grow past that height.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Spacer(modifier = Modifier.height(16.dp))
                        // Receives the height that the measuring callback has set, so it matches
                        // the hidden question's size.
                        activity.Detail(height = questionHeightDp.floatValue)
                        // A null current question or a false flag both go to the else branch,
                        // which shows only the statistics.
                        if (questionState.value.currentQuestionNum?.hasKnowledge == true) {
                            activity.Indicator()
                            // Fades between sections when the indicator index changes: 0 is
                            // analysis, 1 statistics and 2 similar questions; any other index
                            // renders nothing.
                            Crossfade(
                                targetState = indicatorState.value.currentIndex,
                                label = "info"
                            ) { state ->
                                when (state) {
                                    0 -> activity.AnswerAnalysis()
                                    1 -> activity.AnswerStatistic()
                                    2 -> activity.SimilarQuestion()
                                }
                            }
                        } else {
                            activity.AnswerStatistic()
                        }
                        Spacer(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(16.dp)
                                .background(Color.White)
                        )
                        // Adds bottom padding equal to the navigation bar inset so that the last
                        // content can scroll clear of the system bar.
                        Spacer(modifier = Modifier.padding(WindowInsets.navigationBars.asPaddingValues()))
                    }
                }
            }
        }
        // Emitted after the Surface rather than inside it and driven by the same loading state as
        // EmptyView.
        Loading(questionState.value.loading, false)
    }

}
