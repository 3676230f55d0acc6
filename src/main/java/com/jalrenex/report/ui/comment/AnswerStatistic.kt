/*
 * Renders the answer-statistics section of a comment detail screen in Compose, reading every state
 * flow from the CommentDetailVM supplied through LocalCommentDetailVM. AnswerStatistic picks the
 * composite or normal layout from questionState.isComposite, then always composes
 * PerformanceDialog, DistDialog and CommentStuDialog beneath it. The first two are BottomDialogs
 * whose visibility comes from VM state. Clicks become CommentDetailIntent dispatches
 * (ShowCriteria, ShowDist, ShowStuComment, RefreshAll) or HomeworkModuleRouter launches. Screens
 * started through an activity-result launcher dispatch RefreshAll when they return RESULT_OK.
 * Student chips are laid out by StudentFlow, which chooses between StudentItemWhole and
 * StudentItem using internalState.isWhole.
 */
package com.jalrenex.report.ui.comment

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.WhiteF5
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.report.dialog.comment.CommentStuDialog
import com.jalrenex.report.ui.MultiProgress
import com.jalrenex.report.vm.comment.LocalCommentDetailVM
import android.app.Activity
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.report.driver.comment.CommentDetailIntent
import com.jalrenex.report.entity.comment.AnswerStatisticEntity
import com.jalrenex.report.entity.comment.AnswerStudent
import com.jalrenex.report.entity.comment.CommentStuEntity
import com.jalrenex.report.vm.comment.CommentDetailVM
import androidx.compose.runtime.getValue
import com.jalrenex.lib.ui.fontTitleColor
import androidx.compose.ui.text.style.TextAlign
import com.jalrenex.lib.enums.RecognitionStatus
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.scaleNumber
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.remember
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.report.entity.comment.ScoringCriteriaEntity
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntOffset
import com.jalrenex.lib.ui.accent0
import com.jalrenex.lib.ui.dialog.BottomDialog
import com.jalrenex.lib.ui.whiteF5
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.ui.res.painterResource
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.composed
import com.jalrenex.report.driver.comment.CommentDetailUiState

/**
 * The dialogs are composed after either layout, so their show/hide state works the same whether
 * the question is composite or normal.
 */
@Composable
fun AnswerStatistic() {
    val vm = LocalCommentDetailVM.current
    val internalState = vm.internalState.collectAsState()
    val questionState = vm.questionState.collectAsState()
    if (questionState.value.isComposite) CompositeContent() else NormalContent()
    PerformanceDialog()
    DistDialog()
    CommentStuDialog()
}

/**
 * Composite layout. In scoreMode 1 it shows a plot and a criteria table. In any other mode it
 * shows one level bar per entry of vm.levelProgressMap. Both modes then show an optional overall
 * comment and one proportion bar per statistic entry, with that entry's students listed beneath
 * it.
 */
@Composable
private fun CompositeContent() {
    val context = LocalContext.current
    val vm = LocalCommentDetailVM.current
    val internalState = vm.internalState.collectAsState()
    val questionState = vm.questionState.collectAsState()
    val answerStatisticState = vm.answerStatisticState.collectAsState()
    // The launcher is registered once for this composition and handed to onStudentClick. A screen
    // started through it reports back to onLauncherResult, which refreshes only on RESULT_OK.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onLauncherResult(vm, it)
    }
    Column(Modifier.fillMaxWidth().background(Color.White), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "评分标准表现情况", style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.weight(1f))
            // The note about the red grade-average line is shown only in scoreMode 1, because the
            // plot that draws that line exists only in that mode.
            if (internalState.value.scoreMode == 1) {
                Text(text = "注：红线为年级平均", style = MaterialTheme.typography.bodyMedium)
            }
        }
        if (internalState.value.scoreMode == 1) {
            PlotView(modifier = Modifier.padding(horizontal = 0.dp).fillMaxWidth().height(240.dp), options = answerStatisticState.value.plot)
            ProgressTable(
                Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                answerStatisticState.value.criteriaList
            ) { onCriteriaClick(vm, it) }
        } else {
            Text(
                text = "分项各等级人数分布",
                modifier = Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.titleSmall
            )
            // Each map key is both the displayed title and the name sent in ShowCriteria. Clicking
            // a block therefore asks PerformanceDialog for that same criterion.
            vm.levelProgressMap.forEach { (title, value) ->
                val levelModifier = Modifier
                    .padding(horizontal = 16.dp)
                    .clickIntervalNoRipple { onCriteriaClick(vm, title) }
                Column(levelModifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text(text = title, style = MaterialTheme.typography.titleSmall)
                    MultiProgress(Modifier.fillMaxWidth().height(20.dp), value)
                }
            }
        }
        // takeIf rejects null, empty and whitespace-only comments, so the heading and the comment
        // box appear together or not at all.
        answerStatisticState.value.comment.takeIf { !it.isNullOrBlank() }?.run {
            Text(
                text = "总评",
                modifier = Modifier.padding(horizontal = 16.dp),
                color = FontTitleColor,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = answerStatisticState.value.comment ?: "",
                modifier = Modifier
                    .padding(horizontal = 16.dp).fillMaxWidth()
                    .background(WhiteF5, RoundedCornerShape(4.dp))
                    .padding(8.dp)
            )
        }
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = if (internalState.value.scoreMode == 1) "学生得分分布" else "学生等级分布",
                color = FontTitleColor,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.weight(1f))
        }
        // One row per answer option: a Box stacks the bar, the answer/count label on the left and
        // the percentage on the right. Entries flagged isRightAnswer use one border/fill colour
        // pair, and all other entries use a second pair.
        answerStatisticState.value.statisticList.forEach { entity ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp).fillMaxWidth()
                    .height(24.dp)
            ) {
                val progressModifier = Modifier
                    .fillMaxSize()
                    .border(
                        0.5.dp,
                        if (entity.isRightAnswer) Color(0xFFA6DEA8) else Color(0xFFB0D3F9)
                    )
                // The bar takes proportion as a 0..1 fraction, while the right label multiplies it
                // by 100 before formatting. For example, proportion 0.25 fills a quarter of the
                // bar and passes 25.0 to percent(). The empty drawStopIndicator removes the end
                // marker Material3 would otherwise draw.
                LinearProgressIndicator(
                    progress = { entity.proportionOf() },
                    progressModifier,
                    color = if (entity.isRightAnswer) Color(0xFFDDF7DE) else Color(0xFFDFEFFF),
                    trackColor = Color.Transparent,
                    strokeCap = StrokeCap.Square,
                    drawStopIndicator = {}
                )
                Text(
                    text = "${entity.answer}：${entity.count}人",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 8.dp),
                    color = FontTitleColor,
                    fontSize = 10.sp
                )
                Text(
                    text = (entity.proportion * 100).percent(),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp),
                    color = FontTitleColor,
                    fontSize = 10.sp
                )
            }
            // The student chips for this answer option sit directly under its bar, so each list
            // stays tied to its row.
            val studentModifier = Modifier.padding(horizontal = 16.dp)
            StudentFlow(studentModifier, entity.commentStuList) {
                // The click opens the composite score sheet only for composite questions. Its
                // result comes back through the launcher to onLauncherResult.
                if (questionState.value.isComposite) {
                    onStudentClick(context, launcher, questionState, internalState, it)
                }
            }
        }
    }
}

/**
 * Any other result code, such as a cancelled screen, leaves the current state untouched.
 */
private fun onLauncherResult(vm: CommentDetailVM, it: ActivityResult) {
    if (it.resultCode == Activity.RESULT_OK) {
        vm.dispatch(CommentDetailIntent.RefreshAll)
    }
}

/**
 * Dispatches ShowCriteria with true and the clicked name. PerformanceDialog reads criteriaState,
 * and its dismiss paths dispatch ShowCriteria(false).
 */
private fun onCriteriaClick(vm: CommentDetailVM, it: String) {
    vm.dispatch(CommentDetailIntent.ShowCriteria(true, it))
}

/**
 * 进度条不做额外绘制
 */
private fun DrawScope.drawIndicatorScope() {
}

/**
 * 点击答题学生结果跳转
 */
private fun onStudentClick(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    questionState: State<CommentDetailUiState.QuestionState>,
    internalState: State<CommentDetailUiState.InternalState>,
    stu: CommentStuEntity
) {
    // There are three routes. A PDF flag or whole mode opens the homework composite PDF screen,
    // and only this route receives the launcher, so only it can trigger a refresh on return. In
    // other cases, commentMode 3 opens the homework composite detail screen, and any other mode
    // opens the exam composite PDF screen. A null classNum is passed as an empty string.
    if (questionState.value.isGotoPdf || internalState.value.isWhole) {
        HomeworkModuleRouter.startHomeworkCompositePdf(
            context,
            internalState.value.isWhole,
            internalState.value.scoreMode,
            internalState.value.homeworkID,
            internalState.value.subjectID,
            internalState.value.classNum ?: "",
            questionState.value.sheetDetailID,
            stu.studentID,
            stu.studentName,
            questionState.value.regionStyle,
            stu.hwRecordID,
            stu.hwRecordStudentID,
            launcher
        )
    } else {
        // This route and the exam route below are started without the launcher, so returning from
        // them does not dispatch RefreshAll.
        if (internalState.value.commentMode == 3) {
            HomeworkModuleRouter.startHomeworkCompositeDetail(
                context,
                internalState.value.scoreMode,
                internalState.value.homeworkID,
                questionState.value.sheetDetailID,
                stu.studentID,
                stu.studentName,
                stu.hwRecordID
            )
        } else {
            // The boolean argument is true only when classType equals
            // FilterItemEntityV2.CLASS_TYPE_TECH, and the student's own score is passed through
            // unchanged.
            HomeworkModuleRouter.startExamCompositePdf(
                context,
                internalState.value.examID,
                stu.studentID,
                stu.studentName,
                internalState.value.classNum ?: "",
                internalState.value.subjectID,
                internalState.value.subjectName,
                internalState.value.classType == FilterItemEntityV2.CLASS_TYPE_TECH,
                stu.score
            )
        }
    }
}

/**
 * Non-composite layout. It shows an answer header, adding the correct answer for objective
 * questions, then the same per-option bars as the composite layout. Here a chip click dispatches
 * ShowStuComment rather than navigating to another screen.
 */
@Composable
private fun NormalContent() {
    val context = LocalContext.current

    // 从CompositionLocal中获取 CommentDetailVM 实例。这个实例是通过 LocalCommentDetailVM 提供的
    val vm = LocalCommentDetailVM.current

    // 从 CommentDetailVM 中收集 internalState 状态，并将其转换为 Compose 的状态变量
    vm.internalState.collectAsState()

    // 从 CommentDetailVM 中收集 questionState 状态，并将其转换为 Compose 的状态变量
    val questionState by vm.questionState.collectAsState()

    // 从 CommentDetailVM 中收集 answerStatisticState 状态，并将其转换为 Compose 的状态变量
    val answerStatisticState by vm.answerStatisticState.collectAsState()

    // Results from this launcher go through refreshOnResult, which applies the same RESULT_OK-only
    // refresh rule as onLauncherResult.
    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        refreshOnResult(vm, it)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Column {
            Text(
                text = "答案：",
                color = fontTitleColor,
                fontSize = 14.sp
            )
            // 只有客观题且有答案时才显示正确答案
            if (answerStatisticState.answer.isNotBlank() && questionState.isObjective) {
                QuestionItem(Modifier.fillMaxWidth(), "", answerStatisticState.answer)
            }
        }
        // These bars are built the same way as in CompositeContent, but convert proportion to
        // Float inline. A proportion of 0.6, for example, fills 60 % of the width and passes 60.0
        // to percent().
        for (entity in answerStatisticState.statisticList) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(24.dp)
            ) {
                LinearProgressIndicator(
                    progress = { entity.proportion.toFloat() },
                    modifier = Modifier
                        .fillMaxSize()
                        .border(
                            0.5.dp,
                            if (entity.isRightAnswer) Color(0xFFA6DEA8) else Color(0xFFB0D3F9)
                        ),
                    color = if (entity.isRightAnswer) Color(0xFFDDF7DE) else Color(0xFFDFEFFF),
                    trackColor = Color.Transparent,
                    strokeCap = StrokeCap.Square,
                    drawStopIndicator = {}
                )
                Text(
                    text = "${entity.answer}：${entity.count}人",
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 8.dp),
                    color = fontTitleColor,
                    fontSize = 10.sp
                )
                Text(
                    text = (entity.proportion * 100.0).percent(),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 8.dp),
                    color = fontTitleColor,
                    fontSize = 10.sp
                )
            }
            // StudentFlow uses its default modifier here, because the outer Column already applies
            // the horizontal padding.
            StudentFlow(studentList = entity.commentStuList) {
                showStuComment(vm, it)
            }
        }
    } // end Column 组件
} // end NormalContent

// Student chip: filled when selected, outlined and clickable otherwise.
@Composable
private fun StudentItemWhole(
    scoreMode: Int,
    entity: CommentStuEntity,
    isSelected: Boolean,
    onClick: (CommentStuEntity) -> Unit
) {
    // A recognition status other than NORMAL marks the chip as abnormal. Abnormal chips use
    // accent5 for the fill, the outline and the text, instead of the theme primary colour.
    val abnormal =
        entity.recognitionStatus != RecognitionStatus.NORMAL
    val stringColor = if (abnormal) accent5 else MaterialTheme.colorScheme.primary
    val score = entity.score
    val studentName = entity.studentName
    val extName = entity.extraName.orEmpty()
    // The branches are checked in order, so the first match wins. A null score shows the name
    // alone. isObject shows the name plus extraName with no score. scoreMode 1 shows the scaled
    // score. A composite entity shows the first value from CompositeUtil.getLevel. Every other
    // case treats score as a fraction, so 0.8 is passed to percent() as 80.0.
    val stringScore = when {
        score == null -> studentName
        entity.isObject ->
            "$studentName$extName"

        scoreMode == 1 ->
            "$studentName(${score.scaleNumber()}分)$extName"

        entity.isComposite ->
            "$studentName(${CompositeUtil.getLevel(score).first})$extName"

        else ->
            "$studentName(${(score * 100).percent()})$extName"
    }

    // A selected chip is drawn filled and has no click handler. Only unselected chips forward
    // clicks to onClick.
    if (isSelected) {
        Text(
            stringScore,
            modifier = Modifier
                .background(stringColor, RoundedCornerShape(4.dp))
                .padding(6.dp),
            color = Color.White,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    } else {
        // Unselected abnormal chips keep the accent colour for both outline and text, so they
        // stand out from normal chips, which use colorBorder and fontTitleColor.
        if (abnormal) {
            val modifier = Modifier
                .border(0.5.dp, stringColor, RoundedCornerShape(4.dp))
                .padding(6.dp)
                .clickIntervalNoRipple {
                    onClick(entity)
                }
            Text(
                stringScore, modifier = modifier,
                color = stringColor,
                textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium
            )
        } else {
            val modifier = Modifier
                .border(0.5.dp, colorBorder, RoundedCornerShape(4.dp))
                .padding(6.dp)
                .clickIntervalNoRipple {
                    onClick(entity)
                }
            Text(
                stringScore, modifier = modifier,
                color = fontTitleColor,
                textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

// Draws each scoring criterion as a clickable row with dividers, its name, its score text
// and its progress.
@Composable
private fun ProgressTable(
    modifier: Modifier = Modifier,
    dataList: List<ScoringCriteriaEntity>,
    onClick: (name: String) -> Unit
) {
    // The top divider is drawn only before the first row. After that, each row draws just its own
    // bottom divider, so neighbouring rows share one line. The three vertical dividers form the
    // left edge, the separator and the right edge, and the 4:5 weights split the width between the
    // name cell and the progress cell.
    Column(modifier = modifier) {
        dataList.forEachIndexed { index, entity ->
            if (index == 0) HorizontalDivider(thickness = .5.dp, color = colorLine)
            Row(
                modifier = Modifier
                    .height(50.dp)
                    .clickIntervalNoRipple { onClick(entity.name) },
                verticalAlignment = Alignment.CenterVertically
            ) {
                VerticalDivider(thickness = .5.dp, color = colorLine)
                Text(
                    text = entity.name,
                    modifier = Modifier
                        .weight(4f)
                        .padding(horizontal = 8.dp, vertical = 0.dp),
                    style = MaterialTheme.typography.bodyMedium,
                )
                VerticalDivider(thickness = .5.dp, color = colorLine)
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(5f)
                        .padding(horizontal = 8.dp, vertical = 0.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    content = {
                        Text(
                            "得分率:${entity.scoreRate}/总分:${entity.totalScore}",
                            style = MaterialTheme.typography.bodyMedium
                        )
                        val first = remember(entity) { { entity.classProgress } }
                        val second = remember(entity) { { entity.gradeProgress } }
                        SignProgress(progress = first, signProgress = second)
                    }
                )
                VerticalDivider(thickness = .5.dp, color = colorLine)
            }
            HorizontalDivider(thickness = .5.dp, color = colorLine)
        }
    }
}

/**
 * Draws the class progress as a bar and the grade progress as a thin marker on top of it.
 * signProgressStep holds the measured width in pixels and starts at 0, so the marker sits at the
 * left edge until the first layout pass.
 */
@Composable
private fun SignProgress(progress: () -> Float, signProgress: () -> Float) {
    val signProgressStep = remember { mutableIntStateOf(0) }
    // Marker position in pixels: the sign fraction scaled by the measured bar width.
    val signProgressValue = remember(signProgress) {
        // The marker offset equals fraction × width. For example, a 600-pixel bar with
        // signProgress 0.5 places the marker at x = 300. Reading the width through derivedStateOf
        // updates the offset whenever the measured width changes.
        derivedStateOf {
            val step = signProgressStep.intValue
            signProgress() * step
        }
    }

    // onGloballyPositioned writes the Box's pixel width after layout, and that value drives the
    // marker position.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(12.dp)
            .onGloballyPositioned { signProgressStep.intValue = it.size.width }
    ) {
        // Values outside 0..1 are drawn as an empty bar rather than clamped. For example, 1.2
        // shows 0 and 0.7 shows 70 %.
        LinearProgressIndicator(
            progress = {
                progress().takeIf { it in 0f..1f } ?: 0f
            },
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .height(8.dp)
                .clip(shape = CircleShape),
            color = MaterialTheme.colorScheme.primary,
            trackColor = whiteF5,
            strokeCap = StrokeCap.Round,
            drawStopIndicator = {},
        )
        // The offset lambda reads the derived value during placement, so a width change moves the
        // marker without recomposing the Box content.
        VerticalDivider(
            modifier = Modifier
                .offset { IntOffset(signProgressValue.value.toInt(), 0) }
                .clip(CircleShape),
            thickness = 2.dp,
            color = accent0,
        )
    }
}

/**
 * The dialog is visible while criteriaState.isShow is true. Dismissing it dispatches
 * ShowCriteria(false), the same intent the close icon sends.
 */
@Composable
private fun PerformanceDialog() {
    val context = LocalContext.current
    val vm = LocalCommentDetailVM.current

    val internalState = vm.internalState.collectAsState()
    val questionState = vm.questionState.collectAsState()
    val criteriaState = vm.criteriaState.collectAsState()

    BottomDialog(
        isShow = criteriaState.value.isShow,
        onDismiss = { vm.dispatch(CommentDetailIntent.ShowCriteria(false)) }) {
        performanceDialogContent(
            vm = vm,
            criteriaState = criteriaState,
            internalState = internalState,
        )
    }
}

/**
 * Dialog body: a centred header with a close icon, the criterion title, an optional spinner, then
 * one group per dataList item. Each group shows its title and count, followed by its students.
 */
@Composable
private fun performanceDialogContent(
    vm: CommentDetailVM,
    criteriaState: State<CommentDetailUiState.CriteriaState>,
    internalState: State<CommentDetailUiState.InternalState>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = "评分标准分项表现情况",
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.titleMedium
            )
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(16.dp)
                    .clickIntervalNoRipple { vm.dispatch(CommentDetailIntent.ShowCriteria(false)) },
                tint = Color.Unspecified
            )
        }
        Text(
            text = criteriaState.value.title,
            style = MaterialTheme.typography.titleMedium
        )
        val loading = criteriaState.value.loading
        // The spinner is added above the list while loading is LOADING, but dataList is still
        // rendered in the same pass. Any items already present stay visible during loading.
        if (loading == LoadingState.LOADING) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        }
        criteriaState.value.dataList.forEach {
            Text(
                text = it.title + "  " + it.count + "人",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.titleMedium
            )
            // A group with no students shows only its title and count line.
            if (it.studentList.isNotEmpty()) {
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Each student is plain, non-clickable text. In scoreMode 1 the rate is
                    // appended in parentheses.
                    it.studentList.forEach { student ->
                        // Score mode 1 also shows each student's rate
                        val text = if (internalState.value.scoreMode == 1) {
                            "${student.name}(${student.rate})"
                        } else "${student.name}"
                        Text(
                            text = text,
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                }
            }
        }
    }
}

/**
 * 学生作答分布弹窗
 */
@Composable
private fun DistDialog() {
    // Student distribution dialog. Its visibility comes from distState.isShow, and it passes State
    // objects, not values, to DistDialogBody, so the body reads the latest values when it needs
    // them.
    val context = LocalContext.current
    val vm = LocalCommentDetailVM.current
    val internalState = vm.internalState.collectAsState()
    val commonState = vm.questionState.collectAsState()
    val submitDistStudentState = vm.distState.collectAsState()
    // The result callback is remembered per vm, so recomposition does not create a new lambda.
    // Like refreshOnResult, it dispatches RefreshAll only on RESULT_OK.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        onResult = remember(vm) {
            {
                if (it.resultCode == Activity.RESULT_OK) {
                    vm.dispatch(CommentDetailIntent.RefreshAll)
                }
            }
        }
    )
    // The dismiss lambda is also remembered per vm. Both the dismiss action and the close icon go
    // through onDistDialogDismiss.
    BottomDialog(
        isShow = submitDistStudentState.value.isShow,
        onDismiss = remember(vm) {
            { onDistDialogDismiss(vm) }
        }
    ) {
        DistDialogBody(
            internalState,
            vm,
            submitDistStudentState,
            context,
            launcher,
            commonState
        )
    }
}

/**
 * Sends ShowDist(false). This is shared by the dialog's dismiss action and the throttled close
 * icon.
 */
private fun onDistDialogDismiss(vm: CommentDetailVM) {
    vm.dispatch(CommentDetailIntent.ShowDist(false))
}

/**
 * In this body, state is the internal state, state1 is the distribution state and state2 is the
 * question state. The title comes from state1, but the students are read from vm.distList.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun DistDialogBody(
    state: State<CommentDetailUiState.InternalState>,
    vm: CommentDetailVM,
    state1: State<CommentDetailUiState.StudentDistState>,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    state2: State<CommentDetailUiState.QuestionState>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = if (state.value.scoreMode == 1) "学生得分分布" else "学生等级分布",
                modifier = Modifier.align(Alignment.Center),
                style = MaterialTheme.typography.titleMedium
            )
            // composed gives this icon its own remembered lastClickTime. The first click always
            // passes because the stored time starts at 0, while the current time is in epoch
            // milliseconds.
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .size(16.dp)
                    .composed {
                        // Clicks within 800 ms of the last accepted one are ignored
                        var lastClickTime by remember { mutableLongStateOf(0L) }
                        clickable(enabled = true, onClickLabel = null, role = null) {
                            val now = System.currentTimeMillis()
                            // Throttle rule: after a click accepted at time t, a click at t + 500
                            // ms is ignored and one at t + 800 ms is accepted. Only accepted
                            // clicks move lastClickTime forward.
                            if (now - lastClickTime >= 800L) {
                                lastClickTime = now
                                onDistDialogDismiss(vm)
                            }
                        }
                    },
                tint = Color.Unspecified
            )
        }

        Text(
            text = state1.value.title,
            color = fontTitleColor,
            style = MaterialTheme.typography.bodyMedium
        )

        // The vertical scroll lets a long student list scroll inside the dialog instead of growing
        // past the screen.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            for (student in vm.distList) {
                // In scoreMode 1 the label shows the student's score followed by 分, and in other
                // modes it shows the student's level.
                Text(
                    text = "${student.name}(${if (state.value.scoreMode == 1) "${student.score}分" else student.level})",
                    modifier = Modifier
                        .border(0.5.dp, colorLine, RoundedCornerShape(4.dp))
                        .padding(8.dp)
                        .composed {
                            // Clicks within 800 ms of the last accepted one are ignored
                            var lastClickTime by remember { mutableLongStateOf(0L) }
                            clickable(enabled = true, onClickLabel = null, role = null) {
                                val now = System.currentTimeMillis()
                                if (now - lastClickTime >= 800L) {
                                    lastClickTime = now
                                    // The question and internal states are read when the click
                                    // happens, so the detail screen opens with current values. Its
                                    // result returns through this dialog's launcher.
                                    openStudentAnswer(context, launcher, student, state2.value, state.value)
                                }
                            }
                        },
                    color = fontTitleColor,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * This is the public form of the RESULT_OK check. NormalContent's launcher callback uses it.
 */
fun refreshOnResult(vm: CommentDetailVM, result: ActivityResult) {
    if (result.resultCode == Activity.RESULT_OK)
        vm.dispatch(CommentDetailIntent.RefreshAll)
}

/**
 * Provides proportion as a Float for the progress lambdas of CompositeContent's bars.
 */
@JvmName("proportionOfEntity") // the private proportionOf(entity) above has the same JVM signature
internal fun AnswerStatisticEntity.proportionOf() = proportion.toFloat()

/** Opens the chosen student's answer screen for the current question (see OpenDetailClick). */
private fun openStudentAnswer(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    student: AnswerStudent,
    question: CommentDetailUiState.QuestionState,
    internal: CommentDetailUiState.InternalState
) = OpenDetailClick(0L, mutableLongStateOf(0L), student, context, launcher, mutableStateOf(question), mutableStateOf(internal))()

private fun drawLinearProgressNothing(linearProgressIndicator: DrawScope) {}

/**
 * Passes the clicked chip's entity to the VM together with true. NormalContent uses this as its
 * chip click.
 */
private fun showStuComment(vm: CommentDetailVM, entity: CommentStuEntity) {
    vm.dispatch(CommentDetailIntent.ShowStuComment(true, entity))
}

/**
 * StudentFlow reads the internal and question state itself, so callers pass only a list and a
 * click handler. It shows a StudentItemWhole chip for every entity when isWhole is set, and a
 * StudentItem chip otherwise, with isSelected false in both cases.
 */
@Composable
private fun StudentFlow(
    modifier: Modifier = Modifier,
    studentList: List<CommentStuEntity>,
    onClick: (CommentStuEntity) -> Unit,
) {
    val vm = LocalCommentDetailVM.current
    val internal = vm.internalState.collectAsState()
    val question = vm.questionState.collectAsState()
    FlowRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // isWhole is re-read for each entity from the same state value, so every chip in one pass
        // uses the same chip type.
        studentList.forEach { entity ->
            if (internal.value.isWhole)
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
                    isObjective = question.value.isObjective,
                    entity = entity,
                    isSelected = false,
                    onClick = { onClick(it) }
                )
        }
    }
}

/**
 * Label rules: with commentMode 3, the score is shown only in scoreMode 1 and only when it is
 * non-null. In any other comment mode, the score is shown whenever it is non-null and the question
 * is not objective. For example, commentMode 2 with score 4.5 on a subjective question shows the
 * name, then 4.5 passed through scaleNumber, followed by 分.
 */
@Composable
private fun StudentItem(
    commentMode: Int,
    scoreMode: Int,
    isObjective: Boolean,
    entity: CommentStuEntity,
    isSelected: Boolean,
    onClick: (CommentStuEntity) -> Unit,
) {
    val text = if (commentMode == 3) {
        if (scoreMode == 1 && entity.score != null) {
            "${entity.studentName}(${entity.score!!.scaleNumber()}分)"
        } else
            entity.studentName
    } else if (entity.score != null && !isObjective)
        "${entity.studentName}(${entity.score!!.scaleNumber()}分)"
    else
        entity.studentName
    // A selected chip is filled with the primary colour and takes no clicks. Unselected chips are
    // outlined and forward clicks through clickIntervalNoRipple.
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
