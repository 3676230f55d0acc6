/*
 * Shows the marking task list: exams as pinned headers, each with task cards for its questions,
 * plus tabs, pull-to-refresh and an info dialog. All composables share one MarkTaskVM taken from
 * the activity's ViewModel store. Its indicatorState gives the tab titles, the selected index and
 * the loading flag, and its internalState gives dialog visibility. The activity reads the task
 * list straight from vm.taskList. User actions go back as MarkTaskIntent values through
 * vm.dispatch. Button taps on a task pass a MarkQuItem to one of the goto* helpers, which open the
 * matching marking screen and fill missing fields with default values.
 */
package com.selrito.jzjx.commonlib.ui.activity.mark

import com.selrito.jzjx.commonlib.ui.mark.MarkProgressActivity
import com.selrito.jzjx.commonlib.ui.exam.ExamTempRankActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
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

import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.accent0Secondary
import com.jalrenex.lib.util.extension.debouncedClick as clickDebounce
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.selrito.jzjx.commonlib.data.local.mark.MarkDef
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuItem
import com.selrito.jzjx.commonlib.drive.mark.MarkTaskEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkTaskExamEntity
import com.selrito.jzjx.commonlib.drive.mark.MarkTaskIntent
import com.selrito.jzjx.commonlib.drive.mark.MarkTaskQuEntity
import com.selrito.jzjx.commonlib.vm.mark.MarkTaskVM

/**
 * Screen host that reloads tasks on every resume, so counts and progress changed on a child screen
 * show up on return.
 */
class MarkTaskActivity : ComposeActivity() {
    companion object {
        /**
         * Opens the screen without an exam id, so the one-time scroll in onCreate never runs.
         */
        fun start(context: Context?) {
            context?.apply {
                startActivity(Intent(this, MarkTaskActivity::class.java))
            }
        }

        /**
         * Opens the screen with an exam id. Any value other than -1 turns on the one-time scroll
         * to the top once tasks are loaded.
         */
        fun startExam(context: Context?, examID: Int) {
            context?.apply {
                startActivity(Intent(this, MarkTaskActivity::class.java).apply {
                    putExtra("examID", examID)
                })
            }
        }
    }

    /**
     * Builds the whole UI in Compose. The list state is created here and passed down so the effect
     * below can scroll the same LazyColumn that MarkTasks renders.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // viewModel() with the default owner returns the activity-scoped instance, so
            // MarkTasks below gets the same object and state.
            val vm: MarkTaskVM = viewModel()
            val internalState by vm.internalState.collectAsState()
            val indicatorState by vm.indicatorState.collectAsState()
            // One-shot guard for the scroll below. It is held with remember only, so it resets if
            // the activity is recreated.
            var showInfo by remember { mutableStateOf(false) }
            val listState = rememberLazyListState()
            // Runs on the first resume and on every later one, including the return from any
            // screen opened by the goto* helpers. There is no separate initial load call.
            LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
                vm.dispatch(MarkTaskIntent.RefreshTask)
            }
            // The effect restarts whenever the intent, the task list reference or the selected tab
            // changes. Once showInfo is true, every later restart does nothing.
            LaunchedEffect(intent, vm.taskList, indicatorState.currentIndex) {
                // Scroll to the top once when opened for a given exam and its tasks are loaded
                val examID = intent.getIntExtra("examID", -1)
                // The -1 here matches the default used when the extra is missing, as when start()
                // was used. An empty list defers the scroll until a later restart brings data.
                if (examID != -1 && !showInfo && vm.taskList.isNotEmpty()) {
                    showInfo = true
                    listState.scrollToItem(0)
                }
            }
            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding()
                ) {
                    TitleBar(title = "阅卷打分", onBack = { finish() })
                    // indicatorTitles holds pairs: the second value is the label shown, and the
                    // first is sent with the tapped index in SelectIndicator. A tab index outside
                    // indicatorTitles would throw here.
                    TabIndicator(
                        modifier = Modifier.fillMaxWidth(),
                        titles = indicatorState.indicatorTitles.map { it.second },
                        selectedIndex = indicatorState.currentIndex,
                        scrollable = false,
                        onClick = {
                            vm.dispatch(
                                MarkTaskIntent.SelectIndicator(
                                    it,
                                    indicatorState.indicatorTitles[it].first
                                )
                            )
                        },
                        backgroundColor = Color.White
                    )
                    // weight(1f) gives the list all the height left under the title bar and the
                    // tabs.
                    MarkTasks(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f), state = listState)
                }
                // Visibility is owned by the ViewModel, not by local state, so both the open
                // action (from a header icon) and the dismiss action go through dispatch.
                InfoDialog(
                    isShow = internalState.isShowInfoDialog,
                    onDismiss = {
                        vm.dispatch(MarkTaskIntent.ShowInfoDialog(false))
                    }
                )
            }
        }
    }

    /**
     * Renders each exam as a sticky header followed by one card per task, inside a pull-to-refresh
     * wrapper driven by the loading flag from indicatorState.
     */
    @Composable
    private fun MarkTasks(modifier: Modifier = Modifier, state: LazyListState) {
        val vm: MarkTaskVM = viewModel()
        val indicatorState by vm.indicatorState.collectAsState()
        val loadingState = indicatorState.loadingState
        // Pull-to-refresh sends the same RefreshTask intent as resume, so both paths reload
        // through one place.
        SwipeRefreshV2(
            modifier = modifier,
            loading = loadingState,
            onRefresh = {
                vm.dispatch(MarkTaskIntent.RefreshTask)
            }
        ) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = state
            ) {
                // forEach runs inside the LazyColumn builder, so the list structure is rebuilt
                // from vm.taskList each time this content recomposes.
                vm.taskList.forEach { entity ->
                    stickyHeader {
                        ExamItemTitle(
                            entity = entity,
                            onBtnInfo = {
                                vm.dispatch(MarkTaskIntent.ShowInfoDialog(true))
                            }
                        )
                        // A transparent 12dp divider inside the header leaves a gap below the
                        // pinned title without adding a list item.
                        HorizontalDivider(thickness = 12.dp, color = Color.Transparent)
                    }
                    // Items have no key, so they are tracked by position within this exam.
                    items(entity.taskList) { task ->
                        ExamItemBody(
                            entity = task,
                            onBtnRecall = { gotoRecall(task, it) },
                            onBtnClassic = { gotoMarked(task, it, 1) },
                            onBtnMarked = { gotoMarked(task, it, 0) },
                            onBtnMarking = {
                                if (task.isOptional) gotoOptional(it) else gotoMarking(task, it)
                            },
                            onBtnBlank = { gotoBlank(it) }
                        )
                    }
                }
            }
        }
    }

    /**
     * Starts marking for one question. Null fields fall back to -1, an empty string, 0 and 1. The
     * mode argument is picked from the question type and the task kind.
     */
    private fun gotoMarking(task: MarkTaskEntity, quItem: MarkQuItem) {
        MarkDef.startMark(
            this,
            quItem.examPaperId ?: -1,
            quItem.questionNum ?: "",
            quItem.workload ?: 0,
            quItem.type ?: 1,
            when {
                // The type check comes first, so a type-4 question gives 2 even on a class task.
                // For example, type 4 with isClass gives 2, type 1 with isClass gives 4, and type
                // 1 without isClass gives 0.
                quItem.type == 4 -> 2
                task.isClass -> 4
                else -> 0
            },
            quItem.sheetDetailId ?: -1,
            task.isShowPersonalProgress
        )
    }

    /**
     * Opens the marked list. defIndicator chooses the starting tab: the classic button passes 1
     * and the marked button passes 0.
     */
    private fun gotoMarked(task: MarkTaskEntity, quItem: MarkQuItem, defIndicator: Int) {
        MarkedListActivity.start(
            context = this,
            examID = quItem.examPaperId ?: -1,
            examName = task.examName,
            questionNum = quItem.questionNum ?: "",
            score = quItem.score ?: 0.0,
            role = quItem.type ?: 1,
            sheetDetailID = quItem.sheetDetailId ?: -1,
            defIndicator = defIndicator,
            isShowProgress = task.isShowPersonalProgress
        )
    }

    /**
     * Opens the recall screen for the question and carries the exam and subject names from the
     * task, since MarkQuItem has no such fields.
     */
    private fun gotoRecall(task: MarkTaskEntity, quItem: MarkQuItem) {
        MarkBackActivity.start(
            context = this,
            paperId = quItem.examPaperId ?: -1,
            examName = task.examName,
            quTitle = quItem.questionNum ?: "",
            subjectName = task.subjectName,
            score = quItem.score ?: 0.0,
            type = quItem.type ?: 1,
            isShowPersonalProgress = task.isShowPersonalProgress
        )
    }

    /**
     * The optional flow needs only the paper id and question number. A missing id becomes -1, as
     * in the other helpers.
     */
    private fun gotoOptional(quItem: MarkQuItem) {
        MarkOptionalActivity.start(
            context = this,
            examID = quItem.examPaperId ?: -1,
            quNum = quItem.questionNum ?: ""
        )
    }

    /**
     * Opens the blank-answer screen for an optional task's question with the same two identifiers.
     */
    private fun gotoBlank(quItem: MarkQuItem) {
        MarkOptionalBlankActivity.start(
            context = this,
            examID = quItem.examPaperId ?: -1,
            quNumber = quItem.questionNum ?: ""
        )
    }

    /**
     * Exam header card: title, an optional description line and up to two text links whose
     * visibility comes from flags on the entity.
     */
    @Composable
    private fun ExamItemTitle(entity: MarkTaskExamEntity, onBtnInfo: () -> Unit) {
        // The context is read here because the link click lambdas run outside composition and
        // cannot read LocalContext there.
        val context = LocalContext.current
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp)
        ) {
            Text(
                text = entity.examTitle,
                color = fontTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.height(8.dp))
            // With a blank description the whole row is skipped, info icon included, even for
            // non-class exams.
            if (entity.examDesc.isNotBlank()) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only non-class exams get the info icon that opens the dialog. Class exams
                    // show the description alone.
                    if (!entity.isClass) {
                        Icon(
                            modifier = Modifier
                                .size(16.dp)
                                .clickNoRipple {
                                    onBtnInfo()
                                },
                            painter = painterResource(R.drawable.ic_mark_info),
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                    Text(
                        text = entity.examDesc,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Light
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each link shows only when its flag is on. Taps are debounced so a quick double
                // tap does not start two screens.
                if (entity.isEnabledProgress) {
                    Text(
                        text = "详细进度",
                        modifier = Modifier.clickDebounce {
                            MarkProgressActivity.startDetail(context, entity.examID, entity.subjectID)
                        },
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp
                    )
                }
                if (entity.isEnabledTempRank) {
                    Text(
                        text = "临时榜",
                        modifier = Modifier.clickDebounce {
                            ExamTempRankActivity.start(context, entity.examID)
                        },
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }

    /**
     * Task card: one row per question, optional personal and total progress bars, a dashed
     * separator and a status button. Its look and whether it can be tapped depend on btnState.
     */
    @Composable
    private fun ExamItemBody(
        entity: MarkTaskEntity,
        onBtnRecall: (MarkQuItem) -> Unit,
        onBtnClassic: (MarkQuItem) -> Unit,
        onBtnMarked: (MarkQuItem) -> Unit,
        onBtnMarking: (MarkQuItem) -> Unit,
        onBtnBlank: (MarkQuItem) -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp)
        ) {
            // A Spacer follows every question row, the last one included, which leaves a gap above
            // the progress bars.
            entity.quList.forEach {
                ExamItemQu(entity, it, onBtnRecall, onBtnClassic, onBtnMarked, onBtnBlank)
                Spacer(modifier = Modifier.height(16.dp))
            }
            // The personal bar shows only when its description is not blank. The bar's own value
            // is not checked.
            if (entity.myProgressDesc.isNotBlank()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The fill uses the same color as the border over a transparent track, so it
                    // reads as a filled box with the text drawn on top. The progress value is
                    // expected between 0 and 1, where 0.5 fills half the width.
                    LinearProgressIndicator(
                        progress = { entity.myProgress },
                        modifier = Modifier
                            .fillMaxSize()
                            .border(0.5.dp, Color(0xFFF7DBC6)),
                        color = Color(0xFFF7DBC6),
                        trackColor = Color.Transparent,
                        strokeCap = StrokeCap.Square,
                        drawStopIndicator = {}
                    )
                    Text(
                        text = entity.myProgressDesc,
                        color = Color(0xFF404144),
                        fontSize = 10.sp,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    )
                }
                Spacer(modifier = Modifier.height(12.dp))
            }
            // The total bar is controlled by a separate flag, not by whether allProgressDesc is
            // blank.
            if (entity.isShowTotalProgress) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(24.dp),
                    contentAlignment = Alignment.CenterStart
                ) {
                    LinearProgressIndicator(
                        progress = { entity.allProgress },
                        modifier = Modifier
                            .fillMaxSize()
                            .border(0.5.dp, Color(0xFFCAE2FC)),
                        color = Color(0xFFCAE2FC),
                        trackColor = Color.Transparent,
                        strokeCap = StrokeCap.Square,
                        drawStopIndicator = {}
                    )

                    Text(
                        text = entity.allProgressDesc,
                        color = Color(0xFF404144),
                        fontSize = 10.sp,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
            // Draws a 1dp-high dashed rule: 10px on, 10px off, starting at phase 0, across the
            // full width.
            Canvas(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
            ) {
                drawLine(
                    color = Color.LightGray,
                    start = Offset(0f, 0f),
                    end = Offset(size.width, 0f),
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Only the values 0, 1 and 2 draw a button. Any other btnState shows nothing below the
            // separator.
            when (entity.btnState) {
                // Filled button. A tap always acts on the first question of the task, so with an
                // empty quList the tap does nothing.
                0 -> {
                    Text(
                        text = entity.btnText,
                        modifier = Modifier
                            .align(Alignment.End)
                            .background(MaterialTheme.colorScheme.primary, CircleShape)
                            .padding(horizontal = 14.dp, vertical = 4.dp)
                            .clickNoRipple {
                                entity.quList.firstOrNull()?.let { onBtnMarking(it.quBean) }
                            },
                        color = Color.White,
                        fontSize = 14.sp
                    )
                }

                // Outlined variant with the same tap behavior as state 0.
                1 -> {
                    Text(
                        text = entity.btnText,
                        modifier = Modifier
                            .align(Alignment.End)
                            .border(1.dp, MaterialTheme.colorScheme.primary, CircleShape)
                            .padding(horizontal = 14.dp, vertical = 4.dp)
                            .clickNoRipple {
                                entity.quList.firstOrNull()?.let { onBtnMarking(it.quBean) }
                            },
                        color = MaterialTheme.colorScheme.primary,
                        fontSize = 14.sp
                    )
                }

                // Greyed button with no click handler, so it cannot be tapped.
                2 -> {
                    Text(
                        text = entity.btnText,
                        modifier = Modifier
                            .align(Alignment.End)
                            .background(Color(0xFFF4F4F4), CircleShape)
                            .padding(horizontal = 14.dp, vertical = 4.dp),
                        color = Color.LightGray,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }

    /**
     * One question row: number and score chip, optional rule chip, and right-aligned action chips.
     * Each chip shows only when its count is above zero and the question is not a class question.
     */
    @Composable
    private fun ExamItemQu(
        task: MarkTaskEntity, entity: MarkTaskQuEntity,
        onBtnRecall: (MarkQuItem) -> Unit,
        onBtnClassic: (MarkQuItem) -> Unit,
        onBtnMarked: (MarkQuItem) -> Unit,
        onBtnBlank: (MarkQuItem) -> Unit
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Single line with an ellipsis, so a long label cannot push the action chips off the
            // row.
            Text(
                modifier = Modifier
                    .background(whiteF7, RoundedCornerShape(4.dp))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                text = entity.quNumberScore,
                color = fontTitleColor,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            if (entity.ruleName.isNotBlank()) {
                Text(
                    modifier = Modifier
                        .background(whiteF7, RoundedCornerShape(4.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    text = entity.ruleName,
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
            }
            // The weighted spacer takes all free width and pushes the action chips to the end of
            // the row.
            Spacer(modifier = Modifier.weight(1f))
            // The recall chip carries a badge with the count. Its tap uses clickNoRipple, while
            // the classic and marked chips use the debounced click.
            if (entity.recallCount > 0 && !entity.isClass) {
                BadgedBox(
                    badge = {
                        Badge(modifier = Modifier.offset(x = (-8).dp), containerColor = accent0) {
                            Text(
                                text = "${entity.recallCount}",
                                color = Color.White,
                                fontSize = 8.sp
                            )
                        }
                    },
                    content = {
                        Text(
                            text = "打回",
                            modifier = Modifier
                                .background(accent0Secondary, CircleShape)
                                .padding(horizontal = 8.dp, vertical = 6.dp)
                                .clickNoRipple { onBtnRecall(entity.quBean) },
                            color = accent0,
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                )
            }
            if (entity.classicCount > 0 && !entity.isClass) {
                Text(
                    text = "典型卷",
                    modifier = Modifier
                        .background(MaterialTheme.colorScheme.primaryContainer, CircleShape)
                        .padding(horizontal = 8.dp, vertical = 6.dp)
                        .clickDebounce { onBtnClassic(entity.quBean) },
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            if (entity.markedCount > 0 && !entity.isClass) {
                Text(
                    text = "查看已阅",
                    modifier = Modifier
                        .background(Color(0xFFFFF6F1), CircleShape)
                        .padding(horizontal = 8.dp, vertical = 6.dp)
                        .clickDebounce { onBtnMarked(entity.quBean) },
                    color = Color(0xFFFF5600),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // The blank chip also needs the parent task to be optional, which is why the task is
            // passed in beside the question.
            if (task.isOptional && entity.blankCount > 0 && !entity.isClass) {
                BadgedBox(
                    badge = {
                        Badge(modifier = Modifier.offset(x = (-8).dp), containerColor = accent0) {
                            Text(
                                text = "${entity.blankCount}",
                                color = Color.White,
                                fontSize = 8.sp
                            )
                        }
                    },
                    content = {
                        Text(
                            text = "空白题",
                            modifier = Modifier
                                .background(accent0Secondary, CircleShape)
                                .padding(horizontal = 8.dp, vertical = 6.dp)
                                .clickNoRipple { onBtnBlank(entity.quBean) },
                            color = accent0,
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                )
            }
        }
    }

    /**
     * Modal tip with a title, a fixed line of explanatory text and a confirm button. It is
     * composed only while isShow is true.
     */
    @Composable
    private fun InfoDialog(isShow: Boolean, onDismiss: () -> Unit) {
        if (isShow) {
            // A tap outside the dialog or the back key calls onDismiss, the same callback as the
            // button, so every close path resets the ViewModel flag.
            Dialog(onDismissRequest = onDismiss) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = "温馨提示",
                        color = fontTitleColor,
                        fontSize = 16.sp
                    )
                    Text(
                        text = "考生人数 - 缺考卡人数 - 无卡人数 = 正常卡人数",
                        color = fontDescColor,
                        fontSize = 12.sp
                    )
                    // TextButton is given filled button colors here, so it looks like a solid
                    // primary button while keeping TextButton's shape and padding settings.
                    TextButton(
                        onClick = onDismiss,
                        modifier = Modifier.fillMaxWidth(),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(MaterialTheme.colorScheme.primary),
                        contentPadding = PaddingValues(vertical = 12.dp)
                    ) {
                        Text("确定")
                    }
                }
            }
        }
    }
}
