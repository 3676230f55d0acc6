/*
 * Renders a scrolling list of composite question cards for a student's homework comment detail,
 * taking all data from the view model supplied through LocalStuHomeworkCmtDetailVM.
 * CompositeScreen builds one card per entry in vm.compositeList and gives each a click handler
 * that opens either a PDF screen or a detail screen, filling the route arguments from
 * internalState. CompositeItem draws the card: question number, a score or level badge, then the
 * question body. An empty view appears only when the list is empty and the composite state is not
 * loading.
 */
package com.jalrenex.homework.ui.stu.comment

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrenex.homework.entity.composite.StuCmtCompositeEntity
import com.jalrenex.homework.vm.LocalStuHomeworkCmtDetailVM
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.question.QuestionViewItem
import com.jalrenex.lib.ui.widget.EmptyView

@Composable
fun CompositeScreen(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val vm = LocalStuHomeworkCmtDetailVM.current
    // Collecting as State makes this composable recompose on every emission. The click handler
    // reads state.value when it runs, so a remembered lambda still routes with the latest homework
    // and student fields.
    val state = vm.internalState.collectAsState()
    val qState = vm.questionState.collectAsState()
    // Only the loading flag of this state is read, for the empty-view check below.
    val cState = vm.compositeState.collectAsState()
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Cards follow list order, and each gets its own handler built from the same state and
        // context.
        vm.compositeList.forEach { entity ->
            val onClick: (StuCmtCompositeEntity) -> Unit = remember(state, context) {
                {
                    // The PDF route is taken when the entity asks for it or the whole-homework
                    // flag is set. For example, isGotoPdf false with isWhole true still opens the
                    // PDF screen.
                    if (it.isGotoPdf || state.value.isWhole) {
                        HomeworkModuleRouter.startHomeworkCompositePdf(
                            context,
                            state.value.isWhole,
                            state.value.scoreMode,
                            state.value.homeworkID,
                            state.value.subjectID,
                            state.value.classNum,
                            it.sheetDetailID,
                            state.value.studentID,
                            state.value.studentName,
                            it.regionStyle,
                            it.hwRecordID,
                            null,
                        )
                    } else {
                        // The detail route needs fewer arguments: no isWhole, subjectID, classNum,
                        // regionStyle or hwRecordID.
                        HomeworkModuleRouter.startHomeworkCompositeDetail(
                            context,
                            state.value.scoreMode,
                            state.value.homeworkID,
                            it.sheetDetailID,
                            state.value.studentID,
                            state.value.studentName,
                            null,
                        )
                    }
                }
            }
            CompositeItem(entity, onClick)
        }
    }
    // Both conditions must hold. While the first load is running with an empty list, only the
    // empty scrolling column is emitted, so no empty view flashes before data arrives. EmptyView
    // reuses the caller's modifier.
    if (vm.compositeList.isEmpty() && cState.value.loading != LoadingState.LOADING) {
        EmptyView(modifier)
    }
}

@Composable
private fun CompositeItem(
    entity: StuCmtCompositeEntity,
    onClick: (StuCmtCompositeEntity) -> Unit,
) {
    // The view model is read again here only so the badge can switch on scoreMode.
    val vm = LocalStuHomeworkCmtDetailVM.current
    val state = vm.internalState.collectAsState()
    // The first 16dp horizontal padding sits outside the border, and the 12dp padding keeps the
    // content away from the bordered edge.
    val modifier = Modifier
        .padding(horizontal = 16.dp)
        .border(0.5.dp, colorLine, RoundedCornerShape(8.dp))
        .padding(12.dp)
        .clickIntervalNoRipple {
            onClick(entity)
        }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = entity.questionNum, style = MaterialTheme.typography.titleSmall)
            // When scoreMode is 1, the numeric score is shown on accent0. Any other value shows
            // level.first as text with level.second as its background colour.
            if (state.value.scoreMode == 1) {
                Text(
                    text = entity.score,
                    modifier = Modifier
                        .widthIn(min = 34.dp)
                        .background(accent0, RoundedCornerShape(4.dp))
                        .padding(
                            start = 6.dp,
                            top = 0.dp,
                            end = 4.dp,
                            bottom = 0.dp
                        ),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            } else {
                Text(
                    text = entity.level.first,
                    modifier = Modifier
                        .widthIn(min = 34.dp)
                        .background(entity.level.second, RoundedCornerShape(4.dp))
                        .padding(
                            start = 6.dp,
                            top = 0.dp,
                            end = 4.dp,
                            bottom = 0.dp
                        ),
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
        // The question body is rendered from the entity's div content below the header row.
        QuestionViewItem(questionDiv = entity.div)
    }
}
