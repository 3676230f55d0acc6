/*
 * Shows a bottom dialog that lists question numbers as chips so the user can jump to a question.
 * CommentNavDialog reads the comment-detail view model from a composition local. It uses the view
 * model's question state to decide visibility and its internal state to know the current question.
 * It then passes the list to QuestionNumGroup, which draws one QuestionNum chip per entry. Tapping
 * an unselected chip dispatches ClickQuestionNum with that number and then ShowNav(false), so the
 * dialog closes after the jump; the close icon and dismissal only dispatch ShowNav(false).
 */
package com.jalrenex.report.dialog.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.entity.comment.QuestionNumEntity
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

@Composable
fun CommentNavDialog() {
    val vm = LocalCommentDetailVM.current
    // Both flows are collected so the dialog recomposes when either changes: internalState picks
    // the highlighted chip and questionState drives visibility.
    val state = vm.internalState.collectAsState()
    val questionState = vm.questionState.collectAsState()
    val isShowNav = questionState.value.isShowNav

    // The dialog's onDismiss, the close icon and the chip click all share this local function, so
    // every path closes the dialog the same way: by dispatching an intent instead of changing
    // local state.
    fun hideNav() {
        vm.dispatch(CommentDetailIntent.ShowNav(false))
    }
    BottomDialog(
        isShow = isShowNav,
        onDismiss = ::hideNav
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = 300.dp)
                .background(Color.White, RoundedCornerShape(8.dp)),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The Box defaults to TopStart, but each child's own align puts the title in the
                // centre and the close icon at the right end of the same row.
                Text(text = "题目导航",
                    modifier = Modifier.align(Alignment.Center),
                    style = MaterialTheme.typography.titleMedium
                )
                Icon(painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(22.dp)
                        .clickIntervalNoRipple(
                            onClick = ::hideNav
                        ),
                    tint = MaterialTheme.typography.titleMedium.color
                )
            }
            val questionNumList = vm.questionNumList
            val selectQuestion = state.value.questionNum
            // The jump intent is dispatched before hideNav, so the question change is requested
            // first and the dialog closes second.
            QuestionNumGroup(questionNumList, selectQuestion) {
                vm.dispatch(CommentDetailIntent.ClickQuestionNum(it))
                hideNav()
            }
        }
    }
}

@Composable
private fun QuestionNumGroup(
    questionNumList: List<QuestionNumEntity>,
    selectedQuestionNum: String,
    onClick: (String) -> Unit,
) {
    // The parent Column is capped at 300dp, so verticalScroll lets a long list scroll instead of
    // being clipped. FlowRow wraps chips onto new rows with 16dp gaps in both directions.
    FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .verticalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        questionNumList.forEach {
            QuestionNum(
                isSelected = selectedQuestionNum == it.questionNum,
                contentColor = it.rangeColor,
                content = it.questionNum,
                onClick = { num ->
                    onClick(num)
                }
            )
        }
    }
}

@Composable
private fun QuestionNum(
    isSelected: Boolean,
    contentColor: Color,
    content: String,
    onClick: ((String)->Unit)? = null
) {
    // A selected chip is filled with rangeColor and has white text. An unselected chip has only a
    // 0.5dp border in rangeColor, text in the same colour, and is the only variant with a click
    // handler.
    Box(
        modifier = if (isSelected) {
            Modifier
                .widthIn(min = 40.dp)
                .height(28.dp)
                .background(
                    color = contentColor,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 8.dp)
        } else {
            Modifier
                .widthIn(min = 40.dp)
                .height(28.dp)
                .border(
                    width = 0.5.dp,
                    color = contentColor,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 8.dp)
                .clickIntervalNoRipple(
                    time = 800
                ) {
                    // onClick defaults to null, and then a tap does nothing; otherwise the chip
                    // passes its own text, the question number, back to the caller.
                    onClick?.invoke(content)
                }
        },
        contentAlignment = Alignment.Center
    ) {
        Text(text = content,
            color = if (isSelected) Color.White else contentColor,
            textAlign = TextAlign.Center)
    }
}
