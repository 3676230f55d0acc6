package com.jalrenex.report.ui.comment

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.CommentStuEntity
import com.jalrenex.report.vm.comment.CommentDetailVM
import com.jalrenex.report.vm.comment.LocalCommentDetailVM

/**
 * Any result other than RESULT_OK, such as a cancel, leaves the current data without a refresh.
 */
fun refreshOnResult(vm: CommentDetailVM, result: ActivityResult) {
    if (result.resultCode == Activity.RESULT_OK)
        vm.dispatch(CommentDetailIntent.RefreshAll)
}

internal fun AnswerStatisticEntity.proportionOf() = proportion.toFloat()

private fun drawLinearProgressNothing(linearProgressIndicator: DrawScope) {}

private fun showStuComment(vm: CommentDetailVM, entity: CommentStuEntity) {
    vm.dispatch(CommentDetailIntent.ShowStuComment(true, entity))
}


@Composable
private fun StudentFlow(
    modifier: Modifier = Modifier,
    studentList: List<CommentStuEntity>,
    onClick: (CommentStuEntity) -> Unit,
) {
    val vm = LocalCommentDetailVM.current
    // Both states are collected here, so the flow recomposes when either the mode settings or the
    // question changes.
    val internal = vm.internalState.collectAsState()
    val question = vm.questionState.collectAsState()
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // isWhole() is checked for each student; the whole branch ignores commentMode and
        // objectivity and uses only scoreMode.
        studentList.forEach { entity ->
            if (internal.value.isWhole())
                StudentItemWhole(
                    scoreMode = internal.value.scoreMode,
                    entity = entity,
                    isSelected = false,
                    onClick = { onClick(it) }
                )
            else
                StudentItem(
                    commentMode = internal.value.commentMode,
                    scoreMode = internal.value.scoreMode,
                    isObjective = question.value.isObjective(),
                    entity = entity,
                    isSelected = false,
                    onClick = { onClick(it) }
                )
        }
    }
}

@Composable
private fun StudentItem(
    commentMode: Int,
    scoreMode: Int,
    isObjective: Boolean,
    entity: CommentStuEntity,
    isSelected: Boolean,
    onClick: (CommentStuEntity) -> Unit,
) {
    // In comment mode 3 the score suffix depends only on scoreMode being 1; otherwise it shows
    // whenever a score exists and the question is not objective. A null score always falls back to
    // the bare name.
    val text = if (commentMode == 3) {
        if (scoreMode == 1 && entity.score != null) {
            "${entity.studentName}(${entity.score!!.scaleNumber()}分)"
        } else
            entity.studentName
    } else if (entity.score != null && !isObjective)
        "${entity.studentName}(${entity.score!!.scaleNumber()}分)"
    else
        entity.studentName
    // Only the unselected chip gets a click handler, so a selected student can't be tapped again.
    // StudentFlow always passes false, so every chip it draws is clickable.
    if (isSelected)
        Text(
            text = text,
            modifier = Modifier
                .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
                .padding(6.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    else
        Text(
            text = text,
            modifier = Modifier
                .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                .padding(6.dp)
                .clickIntervalNoRipple { onClick(entity) },
            color = fontTitleColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
}
