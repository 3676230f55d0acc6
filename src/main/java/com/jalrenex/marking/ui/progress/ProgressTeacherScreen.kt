/*
 * Renders the teacher view of marking progress: a header card with exam or school name, subject,
 * answer-sheet counts and overall progress, then a pull-to-refresh list of question cards, with a
 * filter overlay on top. Every composable here looks up the ProgressVM from the same
 * ViewModelStoreOwner, so they all share one instance and read its teacherState and internalState
 * flows. User actions go back as ProgressIntent dispatches: toggling the unfinished-question view,
 * refreshing, and selecting, dismissing or confirming filters. A question card shows each task
 * type as a badge (TeacherType) and each person as a tile (TeacherItem) in three-column grids. A
 * negative count or workload hides the text that would show it.
 */
package com.jalrenex.marking.ui.progress

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.lib.R as UiCommonR
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLineLight
import com.jalrenex.lib.ui.dialog.FilterMask
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.questionNum
import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.emuns.ProgressDef
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.ui.marking.kernel.bgBtn
import com.jalrenex.marking.vm.ProgressVM
import kotlinx.coroutines.launch

/**
 * 阅卷进度
 * 班级阅卷/专人阅卷
 */
@Composable
fun ProgressTeacherScreen(navController: NavHostController, owner: ViewModelStoreOwner) {
    /************************************Initial***************************************/
    val vm = viewModel<ProgressVM>(viewModelStoreOwner = owner)
    // Collected as Compose state, so each new teacherState value recomposes the refresh indicator
    // and everything else that reads it.
    val state by vm.teacherState.collectAsState()
    // Drives the FilterMask below: whether it is visible, which filter lists it offers and which
    // entries are selected.
    val filterState by vm.teacherFilterState.collectAsState()
    // Hoisted here so the header's toggle callback can scroll the same LazyColumn that renders the
    // questions.
    val listState = rememberLazyListState()
    // scrollToItem is a suspend function, so the toggle callback needs a composition-bound scope
    // to launch it from.
    val coroutineScope = rememberCoroutineScope()

    /************************************Compose***************************************/
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // TeacherInfo gets the same owner, so it resolves the same ProgressVM and sees the
            // same teacherState as this screen.
            TeacherInfo(owner, onToggleFinish = {
                vm.dispatch(ProgressIntent.ShowPartQuestionTeacher)
                coroutineScope.launch {
                    // Runs after the toggle intent is dispatched and jumps to the first question,
                    // so the user starts at the top of the list that the toggle may have changed.
                    listState.scrollToItem(0)
                }
            })
            // 题目 - 下拉刷新
            SwipeRefreshV2(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                loading = state.loadingState,
                onRefresh = { vm.dispatch(ProgressIntent.RefreshDetail) }
            ) {
                // Each question is separated by 12dp. The 16dp content padding keeps the cards off
                // the screen edges.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The item count comes straight from vm.teacherProgressList, not from the
                    // collected state. For each index, the value built by
                    // ProgressTeacherItemContent is invoked with this LazyItemScope as receiver
                    // and the index as argument.
                    items(vm.teacherProgressList.size) { index ->
                        ProgressTeacherItemContent(vm.teacherProgressList, owner, navController, vm).invoke(this, index)
                    }
                }
            }
        }

        /************************************Dialog***************************************/
        FilterMask(
            isShow = filterState.isShow,
            filterList = listOfNotNull(filterState.schoolFilter, filterState.statusFilter),
            selectedItems = arrayOf(filterState.school, filterState.status),
            onSelect = {
                          vm.dispatch(ProgressIntent.SelectTeacherFilter(it))
                          },
            onDismiss = { vm.dispatch(ProgressIntent.ShowTeacherFilter(false)) },
            onConfirm = { vm.dispatch(ProgressIntent.ConfirmTeacherFilter) }
        )
    }
}

/**
 * Header card. The title shows schoolName in the school and group scoring modes and examName
 * otherwise. The sheet count turns red when it differs from the student count. The "查看未阅完的小题"
 * toggle is left out entirely in class marking.
 */
@Composable
private fun TeacherInfo(owner: ViewModelStoreOwner, onToggleFinish: () -> Unit) {
    // This resolves the same ProgressVM instance as the caller because the same owner is passed
    // in.
    val vm = viewModel<ProgressVM>(viewModelStoreOwner = owner)
    // internalState supplies scoringMode and isClassMark, which choose the title text and whether
    // the toggle is shown.
    val scoringState by vm.internalState.collectAsState()
    val state by vm.teacherState.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // 学校/考试名称
        Text(
            text = if (scoringState.scoringMode == ProgressDef.SCORING_MODE_SCHOOL || scoringState.scoringMode == ProgressDef.SCORING_MODE_GROUP) state.schoolName else state.examName,
            color = fontTitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // Subject name and sheet counts sit side by side with 12dp between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 科目
            Text(text = state.subjectName, color = fontContentColor, fontSize = 12.sp)
            // 正常卡人数
            Text(
                text = buildAnnotatedString {
                    append("正常卡人数/考生人数:")
                    // Only the sheet count is colored. For example, 48 of 50 shows "48" in red,
                    // while 50 of 50 keeps the content color.
                    withStyle(style = SpanStyle(color = if (state.sheetCount == state.studentCount) fontContentColor else Color.Red)) {
                        append(state.sheetCount.toString())
                    }
                    append("/${state.studentCount}")
                },
                color = fontContentColor,
                fontSize = 12.sp
            )
        }

        // 阅卷进度 + 查看未阅完(班级阅卷时隐藏)
        Row {
            Text(
                text = buildAnnotatedString {
                    append("阅卷进度:")
                    withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                        // progress is multiplied by 100 before scaleNumber formats it, so a
                        // progress of 0.5 passes 50.0 to scaleNumber, and "%" is appended after
                        // it.
                        append((state.progress * 100).scaleNumber())
                        append("%")
                    }
                },
                color = fontContentColor,
                fontSize = 12.sp
            )

            // The weighted spacer takes up all the free width, which pushes the toggle to the
            // right end of the row.
            Spacer(Modifier.weight(1f))

            // 查看未阅完
            if (scoringState.isClassMark.not()) {
                Row(
                    modifier = Modifier
                        .clickNoRipple { onToggleFinish() },
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A filled or empty check icon, tinted accent1 or the content color, shows the
                    // current isShowPartQuestion value. Tapping the row only calls onToggleFinish
                    // and does not change the flag here.
                    Icon(
                        painter = painterResource(id = if (state.isShowPartQuestion) UiCommonR.drawable.ic_check_circle_s else UiCommonR.drawable.ic_check_circle_n),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = if (state.isShowPartQuestion) accent1 else fontContentColor
                    )
                    Text(
                        text = "查看未阅完的小题",
                        color = fontContentColor,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

/**
 * Question card: a title row with counts, a divider, the task types and their people, and warning
 * chips. onMore receives the type whose "查看更多详情" link was tapped.
 */
@Composable
internal fun TeacherQuestion(
    owner: ViewModelStoreOwner,
    question: ProgressDetailEntity.Question,
    onMore: (ProgressDetailEntity.Type) -> Unit
) {
    val vm = viewModel<ProgressVM>(viewModelStoreOwner = owner)
    val scoringState by vm.internalState.collectAsState()
    val state by vm.teacherState.collectAsState()
    // 题目
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(8.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The title depends on the question kind. An optional question that is already handled
            // shows the raw questionNum. Any other optional question prefixes a non-blank
            // questionType and a colon, so a type "A" and number "22" give "A:22". Every other
            // question goes through the questionNum() extension.
            Text(
                text = buildAnnotatedString {
                    if (question.isOptionalHandle) {
                        append(question.questionNum)
                    } else if (question.isOptionalQuestion) {
                        if (question.questionType.isNotBlank()) {
                            append("${question.questionType}:")
                        }
                        append(question.questionNum)
                    } else {
                        append(question.questionNum.questionNum())
                    }
                },
                modifier = Modifier.weight(1f),
                color = fontTitleColor,
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // 需阅量
            if (ClientUtil.isDebug && question.needDenominator >= 0) {
                // This is only shown in debug builds and only when needDenominator is not
                // negative.
                Text(
                    text = "需阅量：${question.needDenominator}",
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
            }
            // 已阅人数/需阅人数
            if (question.readCount >= 0 && question.workload >= 0) {
                // The count text appears only when both readCount and workload are non-negative.
                Text(
                    text = buildAnnotatedString {
                        // In a union exam the label depends on scoringMode: group mode with a
                        // non-null schoolID gives "校进度", school mode gives "学校进度", and anything
                        // else gives "题目整体进度". The read/workload pair is red unless isFinish is
                        // true.
                        if (ExamModeDef.isUnion(scoringState.mode)) {
                            // 联考进度
                            if (scoringState.scoringMode == ProgressDef.SCORING_MODE_GROUP && state.schoolID != null) {
                                append("校进度:")
                            } else if (scoringState.scoringMode == ProgressDef.SCORING_MODE_SCHOOL) {
                                append("学校进度:")
                            } else {
                                append("题目整体进度:")
                            }
                            withStyle(style = SpanStyle(color = if (question.isFinish) fontTitleColor else Color.Red)) {
                                append("${question.readCount}/${question.workload}")
                            }
                        } else if (question.isOptionalQuestion && question.isOptionalHandle.not()) {
                            // An optional question that is not yet handled shows read/workload,
                            // just like the union case, only with a different label.
                            append("已阅人数:")
                            withStyle(style = SpanStyle(color = if (question.isFinish) fontTitleColor else Color.Red)) {
                                append("${question.readCount}/${question.workload}")
                            }
                        } else {
                            append("已阅人数:")
                            withStyle(style = SpanStyle(color = if (question.isFinish) fontTitleColor else Color.Red)) {
                                // For an ordinary question only readCount is shown, and the
                                // workload is left out.
                                append(question.readCount.toString())
                            }
                        }
                    },
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
            }
        }
        HorizontalDivider(color = colorLineLight)

        // 内容
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            /*任务类型Start*/
            // 选做
            if (question.isOptionalHandle) {
                // For a handled optional question, all type badges share one row instead of each
                // getting its own header row.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    for (type in question.typeList) {
                        TeacherType(owner, type)
                    }
                }
                // If no type has any detail, one placeholder line replaces the grid.
                if (question.typeList.none { it.detailList.isNotEmpty() })
                    Text(text = "未设置处理人", color = fontContentColor, fontSize = 12.sp)
                else
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        maxItemsInEachRow = 3
                    ) {
                        // flatMap merges the details of every type, in typeList order, into one
                        // grid. With maxItemsInEachRow 3 and weight(1f), each tile takes a third
                        // of the row width.
                        for (detail in question.typeList.flatMap { it.detailList }) {
                            TeacherItem(Modifier.weight(1f), detail)
                        }
                        // 补齐最后一行
                        repeat(3 - question.typeList.flatMap { it.detailList }.size % 3) {
                            // Spacers fill the empty slots of the last row so the remaining tiles
                            // keep one-third width. For example, 7 details give 7 % 3 = 1, so 2
                            // spacers are added.
                            Spacer(Modifier.weight(1f))
                        }
                    }
            }
            // 非选做
            else {
                // With no types at all, the placeholder wording depends on class marking. The loop
                // below then draws nothing.
                if (question.typeList.isEmpty()) {
                    Text(
                        text = if(scoringState.isClassMark) "暂无阅卷信息" else "尚未设置阅卷教师",
                        color = fontContentColor,
                        fontSize = 12.sp
                    )
                }
                // Each type gets a header row with its badge, followed by its own grid of people.
                for (type in question.typeList) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        TeacherType(owner, type)
                        // 查看全部
                        if (type.detailList.size > 9 && scoringState.scoringMode != ProgressDef.SCORING_MODE_DEF) {
                            if (type.markType == 1 || type.markType == 2) {
                                Spacer(modifier = Modifier.weight(1f))
                                // The modifier built by ProgressTeacherClickModifier is applied to
                                // a fresh Modifier. It receives onMore together with this type, so
                                // a tap can report which type was chosen.
                                Text(
                                    text = "查看更多详情",
                                    modifier = ProgressTeacherClickModifier(true, null, null, 800L, onMore, type).invoke(Modifier),
                                    color = accent1,
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }
                    /*类型处理人*/
                    when {
                        // 未设置任务处理人
                        type.detailList.isEmpty() && type.hasRealContent.not() -> {
                            // This branch needs an empty detailList and a false hasRealContent. An
                            // empty list with hasRealContent true matches neither branch, so
                            // nothing is drawn under the badge.
                            Text(text = if(scoringState.isClassMark) "暂无阅卷信息" else "尚未设置阅卷教师", color = fontContentColor, fontSize = 12.sp)
                        }

                        type.detailList.isNotEmpty() -> {
                            // This grid uses the same three-column layout as the optional-question
                            // grid above.
                            FlowRow(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp),
                                maxItemsInEachRow = 3
                            ) {
                                if (scoringState.scoringMode != ProgressDef.SCORING_MODE_DEF && (type.markType == 1 || type.markType == 2)) {
                                    // 最多显示 9 个
                                    for (detail in type.detailList.take(9)) {
                                        // Only the first 9 details are drawn, which is at most
                                        // three full rows.
                                        TeacherItem(Modifier.weight(1f), detail)
                                    }
                                    // No padding is needed when the count is a multiple of 3 or is
                                    // 9 or more, because the capped grid then ends on full rows.
                                    // For example, 5 details get 3 - 2 = 1 spacer.
                                    if (type.detailList.size % 3 != 0 && type.detailList.size < 9) {
                                        // 补齐最后一行
                                        repeat(3 - type.detailList.size % 3) {
                                            Spacer(Modifier.weight(1f))
                                        }
                                    }
                                } else {
                                    // Without the cap, every detail is drawn no matter how many
                                    // there are.
                                    for (detail in type.detailList) {
                                        TeacherItem(Modifier.weight(1f), detail)
                                    }
                                    // 补齐最后一行
                                    repeat(3 - type.detailList.size % 3) {
                                        // This uses the same formula without a multiple-of-3
                                        // check. For example, 4 details give 3 - 1 = 2 spacers.
                                        Spacer(Modifier.weight(1f))
                                    }
                                }
                            }
                        }
                    }
                    /*类型处理人End*/
                }
            }

            // 阅卷报警+直接打分（同一行）
            if (question.warnCount > 0 || question.directMark > 0) {
                // The row appears if either count is positive, and each chip appears only for its
                // own positive count.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    if (question.warnCount > 0) {
                        Text(
                            text = "阅卷报警：${question.warnCount}",
                            modifier = Modifier
                                .background(color = bgBtn, RoundedCornerShape(4.dp))
                                .padding(4.dp),
                            color = Color.Red,
                            fontSize = 12.sp
                        )
                    }
                    if (question.directMark > 0) {
                        Text(
                            text = "直接打分：${question.directMark}",
                            modifier = Modifier
                                .background(color = bgBtn, RoundedCornerShape(4.dp))
                                .padding(4.dp),
                            color = Color.Red,
                            fontSize = 12.sp
                        )
                    }
                }
            }
            /*任务类型End*/
        }
    }
}

/**
 * Type badge on the type's secondary color. In class marking it shows "name（read/workload）" with
 * only the read count red until the type is finished. Otherwise the name and read count are joined
 * directly, and "/workload" is added only when workload is non-negative. For example, read 12 with
 * workload 20 gives name12/20, and with workload -1 gives name12.
 */
@Composable
private fun TeacherType(owner: ViewModelStoreOwner, type: ProgressDetailEntity.Type) {
    val vm = viewModel<ProgressVM>(viewModelStoreOwner = owner)
    val state by vm.internalState.collectAsState()
    val teacherState by vm.teacherState.collectAsState()
    Row(
        modifier = Modifier
            .background(color = type.colorSecondary, shape = RoundedCornerShape(4.dp))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified leaves the drawable's own colors untouched instead of tinting it.
        Icon(
            painter = painterResource(id = type.icon),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified
        )
        // isClassMark comes from internalState, so this badge reads the same flag as the header.
        if (state.isClassMark) {
            Text(
                text = buildAnnotatedString {
                    append(type.name)
                    append("（")
                    withStyle(style = SpanStyle(color = if(type.isFinish) type.color else Color.Red)) {
                        append(type.readCount.toString())
                    }
                    append("/${type.workload}）")
                },
                color = type.color,
                fontSize = 12.sp
            )
        } else {
            Text(
                text = buildAnnotatedString {
                    append(type.name)
                    append(type.readCount.toString())
                    if (type.workload >= 0) {
                        append("/${type.workload}")
                    }
                },
                color = type.color,
                fontSize = 12.sp
            )
        }
    }
}

/**
 * One person tile. Both name and count turn red until isFinish is true. When readCount and
 * workload are both negative, only the name is shown, centered with extra vertical padding. When
 * only readCount is negative, the name stays left-aligned and no count line follows.
 */
@Composable
private fun TeacherItem(modifier: Modifier = Modifier, detail: ProgressDetailEntity.Detail) {
    Column(
        modifier = modifier
            .background(color = bgBtn, shape = RoundedCornerShape(4.dp))
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // 负数时只有一个居中显示
        if (detail.readCount < 0 && detail.workload < 0) {
            // The 8dp vertical padding gives this name-only tile some height, closer to that of
            // tiles that also have a count line.
            Text(
                text = detail.name,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = 8.dp),
                color = if (detail.isFinish) fontContentColor else Color.Red,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        } else {
            Text(
                text = detail.name,
                color = if (detail.isFinish) fontContentColor else Color.Red,
                fontSize = 12.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // 已阅人数/需阅人数
        if (detail.readCount >= 0) {
            // Shows readCount, with "/workload" added only when workload is non-negative. For
            // example, 3 and 10 give "3/10", and 3 and -1 give "3".
            Text(
                text = buildAnnotatedString {
                    append(detail.readCount.toString())
                    if (detail.workload >= 0) {
                        append("/${detail.workload}")
                    }
                },
                color = if (detail.isFinish) fontContentColor else Color.Red,
                fontSize = 10.sp
            )
        }
    }
}
