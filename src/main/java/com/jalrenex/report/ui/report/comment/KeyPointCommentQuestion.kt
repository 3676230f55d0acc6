/*
 * Shows the suggested key questions from the comment view model as one underlined, clickable text
 * and opens the comment detail screen for the question tapped. The text is rebuilt on each
 * composition with one string annotation per question, tagged by its list index. The click handler
 * looks those tags up at the tapped offset, so the tag scheme here and the lookup loop must stay
 * in step. Exam and class parameters come from the two collected states, read when the click
 * happens.
 */
package com.jalrenex.report.ui.report.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.ReportDashDivider
import com.jalrenex.report.R
import com.jalrenex.report.ui.comment.CommentDetailActivity
import com.jalrenex.report.vm.LocalCommentViewModel

@Composable
fun KeyPointCommentQuestion() {

    val ctx = LocalContext.current

    val pxVm = LocalCommentViewModel.current

    val kernalState = pxVm.kernalState.collectAsState()

    val internalState = pxVm.internalState.collectAsState()

    // Remembered across recompositions so the 800 ms debounce compares against the last accepted
    // click rather than a fresh zero.
    val lastClickTime = remember { mutableLongStateOf(0L) }

    val push = AnnotatedString.Builder().also {
        // Each question gets an annotation whose tag is its index as a string and whose item is
        // the question text, which the click handler passes on.
        for ((index, q) in pxVm.pKeyPointQuestionList.withIndex()) {
            it.pushStringAnnotation(index.toString(), q)
            it.withStyle(
                style = SpanStyle(
                    color = MaterialTheme.colorScheme.primary,
                    textDecoration = TextDecoration.Underline
                )
            ) {
                it.append(q)
            }
            // The separator is appended before pop, so it falls inside this question's annotation
            // range and tapping it opens the same question.
            if (index != pxVm.pKeyPointQuestionList.lastIndex) {
                it.append("、")
            }
            // Closes the annotation pushed at the top of this iteration; withStyle has already
            // popped its own style.
            it.pop()
        }
    }.toAnnotatedString()

    // The string is built even for an empty list, but the card appears only when there is at least
    // one question.
    if (pxVm.pKeyPointQuestionList.isNotEmpty()) {
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "建议重点讲评题目",
            icon = R.drawable.ic_rpt_key_question
        ) {
            ClickableText(
                text = push,
                modifier = Modifier
                    .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
                    .fillMaxWidth()
                    .background(whiteF7, RoundedCornerShape(4.dp))
                    .padding(16.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = fontContentColor,
                    fontSize = 14.sp,
                ),
                onClick = remember(pxVm, push, kernalState, internalState, ctx) {
                    onClick@{
                        val currentTime = System.currentTimeMillis()
                        // Example: with the last accepted click at 1000 ms, a tap at 1700 ms gives
                        // 900 < 1000 and is dropped, while one at 1800 ms passes and becomes the
                        // new reference.
                        if (currentTime - 800L < lastClickTime.longValue) {
                            return@onClick // 忽略短时间内的重复点击
                        }
                        lastClickTime.longValue = currentTime // 更新最后点击时间
                        // Annotation ranges follow one another without overlap, so at most one
                        // index tag matches the tapped offset and at most one screen starts per
                        // tap.
                        for (i in pxVm.pKeyPointQuestionList.indices) {
                            push.getStringAnnotations(
                                tag = i.toString(),
                                start = it,
                                end = it
                            ).firstOrNull()?.let { range ->
                                val question = range.item
                                // A null class number falls back to an empty string and a null
                                // subject to -1 and an empty name.
                                CommentDetailActivity.startStat(
                                    ctx,
                                    kernalState.value.examMode,
                                    kernalState.value.statID,
                                    kernalState.value.examID,
                                    kernalState.value.schoolID,
                                    internalState.value.classType,
                                    internalState.value.classNum?.keyString() ?: "",
                                    internalState.value.subject?.keyInt() ?: -1,
                                    internalState.value.subject?.name ?: "",
                                    question,
                                    pxVm.isModeUnion()
                                )
                            }
                        }
                    }
                })
            ReportDashDivider()
        }
    }
}
