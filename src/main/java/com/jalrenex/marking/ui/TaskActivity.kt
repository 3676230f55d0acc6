/*
 * Builds the Compose screen that lists marking tasks, grouped by exam, under a row of filter tabs.
 * A single TaskVM drives the screen: its indicatorList gives the tab titles and keys,
 * indicatorState gives the selected tab, the loading flag and the hint-dialog flag, and taskList
 * is a flat list that the lazy column turns into sticky exam headers with question and progress
 * rows. User actions go back to the view model as TaskIntent values, and the view model is
 * reloaded with Init every time the activity resumes. Exam links and the marking button open other
 * screens through ARouter and MarkingClickModifier.
 */
package com.jalrenex.marking.ui

import android.os.Bundle
import androidx.activity.compose.setContent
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.enums.TaskBtnStatus
import com.jalrenex.lib.router.CoreRouterMap
import com.jalrenex.lib.ui.Accent0
import com.jalrenex.lib.ui.Accent1
import com.jalrenex.lib.ui.Accent1Secondary
import com.jalrenex.lib.ui.Accent3
import com.jalrenex.lib.ui.Accent3Secondary
import com.jalrenex.lib.ui.FontContentColor
import com.jalrenex.lib.ui.FontDescColor
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.widget.CustomTabRowDefaults
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.extension.clickNoRipple
import com.jalrenex.lib.util.extension.questionNum
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.singleClick
import com.jalrenex.marking.R
import com.jalrenex.marking.driver.TaskIntent
import com.jalrenex.marking.emuns.marking.Role
import com.jalrenex.marking.entity.TaskEntity
import com.jalrenex.marking.vm.TaskVM

/**
 * Hosts the task list. Every composable here reads the same TaskVM, so tab selection, list content
 * and the hint flag stay in one place.
 */
class TaskActivity : ComposeActivity() {

    /**
     * Sets up the whole screen in one setContent block: title bar, tab row, task list filling the
     * rest of the height, and the hint dialog drawn over the scaffold.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // viewModel() with no arguments takes the activity as the store owner, so Tasks below
            // gets this same instance when it calls viewModel() again.
            val vm: TaskVM = viewModel()
            // collectAsState recomposes the tabs, list and dialog whenever the view model
            // publishes a new indicator state.
            val indicatorState by vm.indicatorState.collectAsState()
            var showHint by remember { mutableStateOf(false) }
            val listState = rememberLazyListState()

            // Runs on the first resume and again on each return to this screen, for example back
            // from the progress or temporary-rank screens, so the counts are reloaded each time.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                vm.dispatch(TaskIntent.Init)
            }

            val data = intent
            LaunchedEffect(data, vm.taskList, indicatorState.selectedIndex) {
                showHint = false
            }

            InitSystemBar()

            JZJXScaffold {
                Column(Modifier.fillMaxSize()) {
                    TitleBar(
                        onBack = { finish() },
                        title = "阅卷打分"
                    )
                    // Each tab title is the second element of an indicatorList pair, and a click
                    // sends both the index and that pair's first element. The indicator lambda
                    // indexes tabPositions with selectedIndex, so the view model must keep
                    // selectedIndex inside the tab count or this lookup throws. The indicator
                    // itself is a 40 by 2 dp pill centred under the selected tab.
                    TabIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        titles = vm.indicatorList.map { it.second },
                        selectedIndex = indicatorState.selectedIndex,
                        onClick = {
                            vm.dispatch(
                                TaskIntent.SelectIndicator(
                                    it,
                                    vm.indicatorList[it].first
                                )
                            )
                        },
                        backgroundColor = Color.White,
                        indicator = { tabPositions ->
                            Box(
                                modifier = CustomTabRowDefaults
                                    .indicatorOffset(
                                        Modifier,
                                        tabPositions[indicatorState.selectedIndex]
                                    )
                            ) {
                                Spacer(
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .size(40.dp, 2.dp)
                                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                                )
                            }
                        }
                    )
                    // weight(1F) gives the list all the height left under the title bar and tabs,
                    // so it scrolls inside that space and not the whole page.
                    Tasks(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1F),
                        state = listState
                    )
                }
                // The dialog's visibility lives in the view model, not in local state. Both
                // opening (from the exam info icon) and closing go through ShowHint intents.
                HintDialog(indicatorState.isShowHint) {
                    vm.dispatch(TaskIntent.ShowHint(false))
                }
            }
        }
    }

    /**
     * Turns the flat taskList into lazy-column entries. The order of the list defines the
     * grouping: each Exam entry heads the Question and Progress entries that follow it, up to the
     * next Exam.
     */
    @Composable
    private fun Tasks(modifier: Modifier = Modifier, state: LazyListState) {
        // Resolves to the same TaskVM that onCreate uses, because both calls share the activity as
        // owner.
        val vm: TaskVM = viewModel()
        val indicatorState by vm.indicatorState.collectAsState()

        // The refresh spinner follows loadingState from the view model. Reloads also come from the
        // resume effect and Init.
        SwipeRefreshV2(
            modifier = modifier,
            loading = indicatorState.loadingState,
            onRefresh = {}
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = state
            ) {
                // The list is iterated on each composition of the lazy-list content, so a change
                // to taskList rebuilds every entry.
                vm.taskList.forEach { entity ->
                    when (entity) {
                        is TaskEntity.Exam -> stickyHeader(contentType = "exam") {
                            // As a sticky header, the exam card stays pinned at the top while its
                            // own questions scroll beneath it, and the next Exam header pushes it
                            // away. The info icon inside it asks the view model to show the hint
                            // dialog.
                            Exam(entity) {
                                vm.dispatch(TaskIntent.ShowHint(true))
                            }
                        }

                        is TaskEntity.Question -> item {
                            Question(entity)
                        }

                        is TaskEntity.Progress -> item {
                            Progress(entity)
                            // isLast adds a 16 dp gap after the final progress card of a group,
                            // which separates it from the next exam header.
                            if (entity.isLast) {
                                Spacer(Modifier.height(16.dp))
                            }
                        }
                    }
                }
                // The footer is always appended, even when taskList is empty.
                item { NoMoreData() }
            }
        }
    }

    /**
     * Draws the exam header card: name, an optional summary row, and a row of optional links.
     */
    @Composable
    private fun Exam(exam: TaskEntity.Exam, onShowHint: () -> Unit) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(
                text = exam.name,
                color = FontTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            // The summary row is left out only when both flags are false. When isClass is true the
            // class label wins, even if isShowCount is also true.
            if (exam.isClass || exam.isShowCount) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Example: isClass=false, isShowCount=true, sheetCount=38, studentCount=40
                    // gives the info icon followed by text ending in "38/40".
                    if (exam.isClass) {
                        Text(
                            text = "按班级批阅",
                            color = FontContentColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Light
                        )
                    } else {
                        // Tapping this icon is the only way shown here to open HintDialog, and its
                        // text explains how the student count relates to the card counts.
                        Icon(
                            painter = painterResource(R.drawable.ic_mark_info),
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                                .clickNoRipple { onShowHint() },
                            tint = FontContentColor
                        )
                        Text(
                            text = "答题卡人数/考生人数：${exam.sheetCount}/${exam.studentCount}",
                            color = FontContentColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Light
                        )
                    }
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each link is shown on its own flag. When both flags are off, the row is empty.
                if (exam.isEnabledProgress) {
                    Text(
                        text = "详细进度",
                        modifier = Modifier.singleClick {
                            // Both links pass only the exam name, under the "name" key, and
                            // navigate with this activity as the context.
                            ARouter.getInstance()
                                .build(CoreRouterMap.MARK_PROGRESS)
                                .withString("name", exam.name)
                                .navigation(this@TaskActivity)
                        },
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp
                    )
                }
                if (exam.isEnabledTempRank) {
                    Text(
                        text = "临时榜",
                        modifier = Modifier.singleClick {
                            ARouter.getInstance()
                                .build(CoreRouterMap.TEMP_RANK)
                                .withString("name", exam.name)
                                .navigation(this@TaskActivity)
                        },
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }

    @Composable
    private fun Question(question: TaskEntity.Question) {
        // Padding applied before background leaves the isFirst gap outside the white area, so a
        // visible strip separates the first question from the header. The inner padding has no
        // bottom edge because the Progress card that follows continues the same white block.
        Row(
            Modifier
                .fillMaxWidth()
                .then(if (question.isFirst) Modifier.padding(top = 16.dp) else Modifier)
                .background(Color.White)
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The question number and total score are formatted by the questionNum() and
            // scaleNumber() extensions. maxLines = 1 with an ellipsis keeps a long label from
            // pushing the tags onto another line.
            Text(
                text = "${question.questionNum.questionNum()}（${question.totalScore.scaleNumber()}）分",
                modifier = Modifier
                    .background(WhiteF5, RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = FontTitleColor,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Only FIRST, SECOND and THIRD get a mode tag. Any other role, such as ARBITRATE, maps
            // to the blank string and the tag is omitted.
            val typeText = when (question.role) {
                Role.FIRST -> "单评"
                Role.SECOND, Role.THIRD -> "双评"
                else -> ""
            }
            if (typeText.isNotBlank()) {
                Text(
                    text = typeText,
                    modifier = Modifier
                        .background(WhiteF5, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = FontTitleColor,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The weighted spacer pushes all the following badges and tags to the end of the row.
            Spacer(Modifier.weight(1F))
            // None of the count badges or tags appear for class-based questions. Each of the
            // others needs its own count above zero. A BadgedBox with empty content draws only the
            // badge.
            if (!question.isClass && question.backCount > 0) {
                BadgedBox({
                    Badge(containerColor = Accent0) {
                        Text(
                            text = "${question.backCount}",
                            color = Color.White,
                            fontSize = 8.sp
                        )
                    }
                }) {}
            }
            if (!question.isClass && question.classicCount > 0) {
                Text(
                    text = "典型卷",
                    modifier = Modifier
                        .background(Accent1Secondary, CircleShape)
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    color = Accent1,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            if (!question.isClass && question.recallCount > 0) {
                Text(
                    text = "查看已阅",
                    modifier = Modifier
                        .background(Accent3Secondary, CircleShape)
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    color = Accent3,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // The blank-count badge also requires isOptional, so non-optional questions never show
            // it even when blankCount is positive.
            if (question.isOptional && !question.isClass && question.blankCount > 0) {
                BadgedBox({
                    Badge(containerColor = Accent0) {
                        Text(
                            text = "${question.blankCount}",
                            color = Color.White,
                            fontSize = 8.sp
                        )
                    }
                }) {}
            }
        }
    }

    /**
     * Draws the progress card for one question: up to two bars with text overlaid on them, then
     * the action button aligned to the end.
     */
    @Composable
    private fun Progress(progress: TaskEntity.Progress) {
        val context = LocalContext.current
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The personal bar is hidden for optional and for class-based questions. Its text is
            // drawn over the bar because later children in a Box are painted on top, and
            // contentAlignment puts it at the start.
            if (!progress.isOptional && !progress.isClass) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(24.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The transparent track plus a border in the fill colour leaves the unfilled
                    // part as an outline only, and the empty drawStopIndicator removes the end
                    // marker. personalProgress is read as the fill fraction.
                    LinearProgressIndicator(
                        progress = { progress.personalProgress },
                        modifier = Modifier
                            .fillMaxSize()
                            .border(0.5.dp, Color(0xFFF7DBC6)),
                        color = Color(0xFFF7DBC6),
                        trackColor = Color.Transparent,
                        drawStopIndicator = {}
                    )
                    // ARBITRATE, or isShowPersonalProgress being false, drops the denominator. For
                    // example readCount=12 shows only 12 instead of 12/40.
                    Text(
                        text = if (progress.role != Role.ARBITRATE && progress.isShowPersonalProgress) {
                            "我的：${progress.readCount}/${progress.readCountAll}"
                        } else {
                            "我的：${progress.readCount}"
                        },
                        modifier = Modifier.padding(horizontal = 8.dp),
                        color = FontTitleColor,
                        fontSize = 10.sp
                    )
                }
            }
            // The total bar depends only on isShowTotalProgress, so it can appear for optional and
            // class-based questions where the personal bar is hidden.
            if (progress.isShowTotalProgress) {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(24.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    LinearProgressIndicator(
                        progress = { progress.totalProgress },
                        modifier = Modifier
                            .fillMaxSize()
                            .border(0.5.dp, Color(0xFFCAE2FC)),
                        color = Color(0xFFCAE2FC),
                        trackColor = Color.Transparent,
                        drawStopIndicator = {}
                    )
                    // Optional questions show only workloadAll. The other cases below differ in
                    // how the denominator is built.
                    Text(
                        text = if (progress.isOptional) {
                            "待处理：${progress.workloadAll}"
                        } else {
                            // For roles other than THIRD and ARBITRATE, workloadAll is the
                            // denominator as it is, so readCountAll=30 and workloadAll=50 show
                            // 30/50. The school label is used only when the task is both a union
                            // one and single-school.
                            if (progress.role != Role.THIRD && progress.role != Role.ARBITRATE) {
                                if (progress.isUnion && progress.isSingleSchool) {
                                    "学校：${progress.readCountAll}/${progress.workloadAll}"
                                } else {
                                    "整体：${progress.readCountAll}/${progress.workloadAll}"
                                }
                            } else {
                                // For THIRD and ARBITRATE, workloadAll is added to readCountAll to
                                // form the denominator, so readCountAll=30 and workloadAll=20 show
                                // 30/50.
                                if (progress.isUnion) {
                                    "已阅/任务量：${progress.readCountAll}/${progress.readCountAll + progress.workloadAll}"
                                } else {
                                    "整体：${progress.readCountAll}/${progress.readCountAll + progress.workloadAll}"
                                }
                            }
                        },
                        modifier = Modifier.padding(horizontal = 8.dp),
                        color = FontTitleColor,
                        fontSize = 10.sp
                    )
                }
            }
            // Both whens on btnStatus below list three statuses with no else branch. Kotlin
            // requires expression whens over an enum to be exhaustive, so adding a TaskBtnStatus
            // value means updating both.
            Text(
                text = progress.btnLabel,
                modifier = Modifier
                    .align(Alignment.End)
                    .then(
                        when (progress.btnStatus) {
                            // FULL draws a filled pill, ENABLED an outlined one and DISABLED a
                            // grey one. Each is applied before the padding, so the shape covers
                            // the padded area.
                            TaskBtnStatus.FULL -> {
                                Modifier.background(MaterialTheme.colorScheme.primary, CircleShape)
                            }

                            TaskBtnStatus.ENABLED -> {
                                Modifier.border(
                                    1.dp,
                                    MaterialTheme.colorScheme.primary,
                                    CircleShape
                                )
                            }

                            TaskBtnStatus.DISABLED -> {
                                Modifier.background(WhiteF5, CircleShape)
                            }
                        }
                    )
                    .padding(horizontal = 8.dp, vertical = 4.dp)
                    // MarkingClickModifier opens marking for this exam and role when the button is enabled.
                    .then(with(MarkingClickModifier(true, null, null, 500L, progress, context)) { Modifier.create() }),
                color = when (progress.btnStatus) {
                    // The text colour pairs with the shape chosen above: white on the filled pill,
                    // primary on the outline, and the description colour on grey.
                    TaskBtnStatus.FULL -> Color.White

                    TaskBtnStatus.ENABLED -> MaterialTheme.colorScheme.primary

                    TaskBtnStatus.DISABLED -> FontDescColor
                },
                fontSize = 14.sp
            )
        }
    }

    /**
     * Shows a modal tip explaining the counts in the exam summary. It is composed only while show
     * is true.
     */
    @Composable
    private fun HintDialog(show: Boolean, onDismiss: () -> Unit) {
        if (show) {
            // Tapping outside or pressing back calls onDismiss, the same path as the confirm
            // button, so every way of closing resets the view model flag.
            Dialog(onDismissRequest = onDismiss) {
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(20.dp)
                ) {
                    Text(
                        text = "温馨提示",
                        color = FontTitleColor,
                        fontSize = 16.sp
                    )
                    // The formula subtracts the absent-card and no-card counts from the student
                    // count to give the normal-card count, which is the basis for the
                    // sheetCount/studentCount figures shown in the exam header.
                    Text(
                        text = "考生人数 - 缺考卡人数 - 无卡人数 = 正常卡人数",
                        color = FontDescColor,
                        fontSize = 12.sp
                    )
                    TextButton(
                        modifier = Modifier.fillMaxWidth(),
                        onClick = { onDismiss() },
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary
                        ),
                        contentPadding = PaddingValues(vertical = 12.dp)
                    ) {
                        Text(text = "确认")
                    }
                }
            }
        }
    }
}
