/*
 * Renders the marking-management list: each exam is a white card with its name, grade, student
 * count, an optional pending-work badge and a temporary-rank button, followed by one striped panel
 * per subject showing the sheet count and a progress bar. The screen gets a ProgressVM from the
 * caller's ViewModelStoreOwner. Pull-to-refresh dispatches InitList. Tapping a subject's detail
 * link dispatches ClickSubject and then navigates to a route chosen from the subject's scoring
 * mode. The badge and the rank button do not use the NavHostController; they start screens through
 * MarkingModuleRouter and ReportModuleRouter with a Context.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import android.content.Context
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.router.MarkingModuleRouter
import com.jalrenex.lib.router.ReportModuleRouter
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLineDark
import com.jalrenex.lib.ui.colorWarnRed
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.marking.R
import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.entity.ProgressListEntity
import com.jalrenex.marking.entity.ProgressSubjectEntity
import com.jalrenex.marking.vm.ProgressVM

/***
 *
 *  阅卷管理页
 */
@Composable
fun ProgressListScreen(navController: NavHostController, owner: ViewModelStoreOwner) {
    // Passing owner scopes the view model to that store instead of the current back stack entry,
    // so screens given the same owner share one instance.
    val vm = viewModel<ProgressVM>(owner)
    // Only loadingState is read from the collected list state; the rows themselves come from
    // vm.examList below.
    val state by vm.listState.collectAsState()
    // The refresh wrapper shows its spinner from loadingState and dispatches InitList again on
    // each pull.
    SwipeRefreshV2(
        modifier = Modifier.fillMaxSize(),
        loading = state.loadingState,
        onRefresh = { vm.dispatch(ProgressIntent.InitList) },
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each exam becomes one card, and the subject callback is the only place here that
            // uses navController.
            items(vm.examList) { item ->
                ExamItem(item) { subject ->
                    vm.dispatch(ProgressIntent.ClickSubject(subject))
                    // Route depends on the subject's scoring mode
                    val route = when (subject.scoringMode) {
                        // Mode 1 always goes to "school", and mode 2 goes to "group" only with
                        // group permission, otherwise to "school". Any other value, for example 0
                        // or 3, falls through to "teacher".
                        1 -> "school"
                        2 -> if (subject.hasGroupPermission) "group"
                        else "school"

                        else -> "teacher"
                    }
                    // ClickSubject is dispatched before this call, so the view model already holds
                    // the chosen subject when the destination opens. launchSingleTop keeps a
                    // repeated tap from pushing a second copy of the same route on top.
                    navController.navigate(route) { launchSingleTop = true }
                }
            }
        }
    }
}


/**
 * 每次考试列表条目
 */
@Composable
private fun ExamItem(
    entity: ProgressListEntity,
    onClickSubject: (ProgressSubjectEntity) -> Unit,
) {
    // The context is read here during composition because the click lambdas below run outside it,
    // and the module routers need a Context to start their screens.
    val context = LocalContext.current
    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            entity.examName,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            color = fontTitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(entity.grade, color = fontContentColor, fontSize = 12.sp)
            Text("考生人数：${entity.studentCount}", color = fontContentColor, fontSize = 12.sp)
            Spacer(Modifier.weight(1f))
            // The badge shows only for a positive workload, so 0 hides it and a workload of 5
            // shows "5". Tapping the badge starts the task screen for this exam.
            if (entity.workload > 0) {
                BadgedBox(
                    badge = {
                        Badge(
                            modifier = Modifier
                                .offset(y = (-4).dp)
                                .border(0.5.dp, Color.White, CircleShape),
                            containerColor = accent0
                        ) {
                            Text(
                                entity.workload.toString(),
                                modifier = Modifier,
                                color = Color.White,
                                fontSize = 9.sp,
                            )
                        }
                    },
                    modifier = Modifier.clickIntervalNoRipple { onWorkloadClick(context, entity) },
                    content = progressListBadge
                )
            }
            // The rank button appears only when the exam enables the temporary rank, and
            // onTempRankClick picks its target from the exam mode.
            if (entity.isEnabledTempRank) {
                Text(
                    "临时成绩榜",
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(horizontal = 6.dp, vertical = 4.dp)
                        .clickIntervalNoRipple { onTempRankClick(entity, context) },
                    color = Color.White,
                    fontSize = 12.sp,
                )
            }

        }
        HorizontalDivider(color = colorLineDark)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The index restarts at 0 for every exam, so the first subject of each card gets the
            // same stripe colour.
            entity.subjectList.forEachIndexed { index, subject ->
                SubjectItem(index, subject) { onClickSubject(it) }
            }
        }
    }
}

@Composable
private fun SubjectItem(
    index: Int,
    entity: ProgressSubjectEntity,
    onClickSubject: (ProgressSubjectEntity) -> Unit
) {
    // Even indexes take the first background and odd indexes the second, so subjects 0, 1 and 2
    // alternate first, second, first.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (index % 2 == 0) Color(0xFFF5FBFF) else Color(0xFFFFFAF3),
                RoundedCornerShape(8.dp)
            )
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (entity.isAI) {
                Image(
                    painterResource(R.drawable.ic_mark_ai),
                    null,
                    Modifier.size(16.dp)
                )
            }
            Text(entity.subjectName, color = fontTitleColor, fontSize = 14.sp)
            val text = buildAnnotatedString {
                append("正常卡人数：")
                // The sheet count is drawn in the warning red whenever it differs from the student
                // count, whether higher or lower. With 40 students and 38 sheets the 38 is red;
                // with 40 and 40 it stays plain.
                if (entity.studentCount == entity.sheetCount) {
                    append(entity.sheetCount.toString())
                } else {
                    withStyle(SpanStyle(color = colorWarnRed)) {
                        append(entity.sheetCount.toString())
                    }
                }
            }
            Text(text, color = fontContentColor, fontSize = 12.sp)
            Spacer(Modifier.weight(1f))
            Text(
                text = "查看阅卷详情",
                modifier = Modifier.clickIntervalNoRipple {
                    // The tap goes through onSubjectDetailClick, which only forwards the subject
                    // to the callback passed down from ProgressListScreen.
                    onSubjectDetailClick(onClickSubject, entity)
                },
                color = MaterialTheme.colorScheme.primary,
                fontSize = 12.sp
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight of 5 against the percent text's weight of 1 gives the bar five sixths of
            // the row's width.
            Box(
                modifier = Modifier
                    .weight(5f)
                    .height(8.dp)
            ) {
                // This white, bordered spacer is drawn first and forms the visible track, because
                // the indicator drawn over it uses a transparent track colour.
                Spacer(
                    Modifier
                        .fillMaxSize()
                        .background(Color.White)
                        .border(1.dp, Color(0xFFCAE2FC))
                )
                // The lambda reads progress as a fraction, where 0.25 fills a quarter of the bar.
                // The empty drawStopIndicator removes the marker Material 3 draws at the end of
                // the track by default.
                LinearProgressIndicator(
                    progress = { entity.progress },
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.primary,
                    trackColor = Color.Transparent,
                    strokeCap = StrokeCap.Square,
                    drawStopIndicator = {}
                )
            }
            // The fraction is scaled by 100 before formatting, so a progress of 0.5 reaches
            // percent as 50, which then formats it with the scale and zero-fill options given.
            Text(
                text = (entity.progress * 100f).percent(scale = 0, zeroFill = true),
                modifier = Modifier.weight(1f),
                color = fontContentColor,
                fontSize = 10.sp,
                textAlign = TextAlign.End,
            )
        }
    }
}

/**
 * 我的任务：该考试的待评列表
 */
private fun onWorkloadClick(context: Context, entity: ProgressListEntity) {
    // Starts the task screen through startOldTask, passing only the exam ID and not the mode.
    MarkingModuleRouter.startOldTask(context, entity.examID)
}

private fun onTempRankClick(entity: ProgressListEntity, context: Context) {
    // When ExamModeDef.isNew accepts the exam mode, startTempRankNewNCEE is used, otherwise
    // startTempRank. Both branches pass the same mode and exam ID.
    if (ExamModeDef.isNew(entity.mode))
        ReportModuleRouter.startTempRankNewNCEE(context, entity.mode, entity.examID)
    else
        ReportModuleRouter.startTempRank(context, entity.mode, entity.examID)
}

private fun onSubjectDetailClick(
    onClickSubject: (ProgressSubjectEntity) -> Unit,
    entity: ProgressSubjectEntity
) {
    // Adds no logic of its own; the subject goes straight to the list-level handler, which
    // dispatches and navigates.
    onClickSubject(entity)
}
