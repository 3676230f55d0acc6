/*
 * Lists the wrong questions of one student's homework from the comment detail VM, taken from the
 * composition local. Display options come from internalState, load status from questionState and
 * the tab list from indicatorState. Each item callback becomes a StuHomeworkDetailIntent that
 * carries the item's index.
 */
package com.jalrenex.homework.ui.stu.comment

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.driver.StuHomeworkDetailIntent
import com.jalrenex.homework.ui.stu.StuHomeworkCmtDetailActivity.Companion.FUNC_SHEET
import com.jalrenex.homework.vm.LocalStuHomeworkCmtDetailVM
import com.jalrenex.lib.ui.widget.EmptyView

/**
 * The wrong questions of one student's homework as a lazy list; each entry is drawn and handled as
 * on the whole-paper screen, addressed by its index in errorList.
 */
@Composable
fun QuestionScreen(modifier: Modifier = Modifier, listState: LazyListState) {
    val context = LocalContext.current
    val vm = LocalStuHomeworkCmtDetailVM.current
    val internalState = vm.internalState.collectAsState()
    val questionState = vm.questionState.collectAsState()
    val indicatorState = vm.indicatorState.collectAsState()
    // The empty view is used only when there are no wrong questions and loading failed or found
    // nothing. An empty list that is still loading shows an empty LazyColumn instead.
    if (vm.errorList.isEmpty() && questionState.value.loading.isErrorOrEmpty()) {
        EmptyView(modifier = modifier, loadingState = questionState.value.loading)
        return
    }
    // The scroll position lives in the caller's listState, so it outlasts this screen leaving and
    // re-entering composition for as long as the caller keeps that state.
    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The show-question flag and score mode are read from internalState on each composition.
        // Expand toggles by index only and ignores the callback's extra arguments, while web
        // height counting passes the index, visibility and height on.
        itemsIndexed(vm.errorList) { index, entity ->
            WholeQuestionItem(
                internalState.value.isDisplayQuestion,
                internalState.value.scoreMode,
                index = index,
                entity = entity,
                onClick = { onSubQuestionClick(context, internalState, it) },
                onSourcePaper = {
                    // The original-paper tab has id 3; nothing happens when the list lacks it.
                    val indicatorIndex = indicatorState.value.indicatorList.indexOfFirst { it.id == FUNC_SHEET }
                    if (indicatorIndex >= 0) vm.dispatch(StuHomeworkDetailIntent.ChangeIndicator(indicatorIndex))
                },
                onExpand = { i, _ -> vm.dispatch(StuHomeworkDetailIntent.ToggleQuestionExpand(i)) },
                onExpandSub = { i, sub, _ -> vm.dispatch(StuHomeworkDetailIntent.ToggleSubQuestionExpand(i, sub)) },
                onCountWeb = { i, isShow, height -> vm.dispatch(StuHomeworkDetailIntent.CountExpandWeb(i, isShow, height)) }
            )
        }
    }
}
