/*
 * Builds the question detail screen as a composable: a title bar whose back button finishes the
 * activity, then either an empty view or a scrollable list of the view model's questions, then a
 * bottom bar in modes 1 and 2, and a loading mask. Every branch reads the current value of
 * questionState, so each change to that state redraws the matching parts. Bottom bar clicks either
 * send an intent to the view model or set the activity result.
 */
package com.jalrenex.lib.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.driver.QuestionIntent
import com.jalrenex.lib.driver.QuestionUiState
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.vm.QuestionVM

/**
 * Holds the activity, view model and shared state, and is called like a function from inside a
 * composition.
 */
class OnCreateContent(
    private val activity: QuestionActivity,
    private val vm:QuestionVM,
    private val questionState: State<QuestionUiState.QuestionState>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // 标题
            TitleBar(
                title = "试题详情",
                onBackClicked = {
                    activity.finish()
                }
            )
            // The empty view appears only when there are no questions and nothing is loading. An
            // empty list while isLoadingDetail is true still shows the empty scroll column, with
            // the loading mask shown as well.
            if (vm.questionList.isEmpty() && !questionState.value.isLoadingDetail) EmptyView() else {
                // weight(1f) gives the list the height left between the title bar and the bottom
                // bar, which keeps the bottom bar at the bottom.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(vertical = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each question becomes one white, padded QuestionDetail card, and the column
                    // puts 16dp between cards.
                    vm.questionList.forEach {
                        activity.QuestionDetail(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White)
                                .padding(16.dp),
                            questionDetailInfo = it
                        )
                    }
                }
            }
            // 错题版底部操作栏
            if (questionState.value.mode == 2 || questionState.value.mode == 1){
                // isSelected is passed as isMarked, and the trailing lambda is the click handler.
                activity.MistakeBottom(
                    mode = questionState.value.mode,
                    isCorrect = questionState.value.isCorrect,
                    isMarked = questionState.value.isSelected
                ) {
                    // The mode is read when the click happens, not when the bar was composed.
                    when (questionState.value.mode) {
                        1 -> {
                            vm.dispatch(QuestionIntent.CorrectMistake)
                        }

                        2 -> {
                            // Sets a result whose isSelected is the opposite of the current state,
                            // for example true becomes false. The activity is not finished here,
                            // and the state is not changed, so repeated clicks set the same
                            // result.
                            val intent = Intent()
                            intent.putExtra("quID", questionState.value.quID)
                            intent.putExtra("isSelected", !questionState.value.isSelected)
                            activity.setResult(Activity.RESULT_OK,intent)
                        }
                    }
                }
            }
        }
        // Emitted after the Column rather than inside it, so its position depends on whatever
        // hosts this composable.
        LoadingMask(show = questionState.value.isLoadingDetail)
    }
}
