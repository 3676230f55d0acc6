/*
 * Shows a study-situation report card: a line giving the level for the current scope, a progress
 * bar with a marker icon, and a link to the level rules page. All data comes from three state
 * flows on the view model provided through LocalStuReportViewModel. SituProgress draws a scope
 * button for each scope the state enables; tapping one dispatches a SwitchGrade intent, and the
 * selected highlight follows internalState.situType once the view model updates it. Every
 * horizontal position is the measured bar width in pixels times a 0..1 fraction from the state, so
 * nothing is placed correctly until the bar has been measured.
 */
package com.jalrenex.report.ui.stu

import androidx.compose.animation.core.animateOffsetAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF4
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.R
import com.jalrenex.report.driver.StuReportIntent
import com.jalrenex.report.enums.SituType
import com.jalrenex.report.ui.LevelRuleActivity
import com.jalrenex.report.vm.LocalStuReportViewModel

/**
 * Emits nothing unless the report is not in assign mode, neither situAnalysisState nor
 * internalState is in a loading state other than IDLE or SUCCESS, and at least one scope (class,
 * grade or total) is enabled. In every other case the card disappears instead of showing a
 * placeholder.
 */
@Composable
fun SituAnalysis() {
    val context = LocalContext.current
    val vm = LocalStuReportViewModel.current
    val internalState by vm.internalState.collectAsState()
    val historyScoreState by vm.historyScoreState.collectAsState()
    val situAnalysisState by vm.situAnalysisState.collectAsState()

    if (!vm.isModeAssign() && (situAnalysisState.loading == LoadingState.IDLE ||
                situAnalysisState.loading == LoadingState.SUCCESS) &&
        (internalState.loading == LoadingState.IDLE || internalState.loading == LoadingState.SUCCESS) &&
        (situAnalysisState.isShowClass || situAnalysisState.isShowGrade || situAnalysisState.isShowTotal)
    ) {
        // The header icon switches between a teacher and a student drawable based on
        // ClientUtil.isTeacher(), the same check SituProgress uses for its marker icon.
        ReportCard(
            modifier = Modifier
                .padding(top = 12.dp)
                .fillMaxWidth()
                .background(Color.White),
            title = "学情分析",
            icon = if (ClientUtil.isTeacher()) R.drawable.ic_rpt_lab_tch else R.drawable.ic_rpt_lab_stu,
            descContent = {
                Text(
                    text = buildAnnotatedString {
                        append("本次")
                        append(
                            when (internalState.situType) {
                                SituType.CLASS -> "班级"
                                SituType.SCHOOL -> "学校"
                                SituType.TOTAL -> "整体"
                                else -> ""
                            }
                        )
                        // situLevel is appended as-is with string concatenation, so the text shown
                        // is exactly what the state holds.
                        append("学情等级为" + situAnalysisState.situLevel)
                    },
                    color = fontDescColor,
                    fontSize = 12.sp
                )
            },
            content = {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 16.dp, top = 0.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    SituProgress(
                        modifier = Modifier
                            .fillMaxWidth()
                    )
                    // Only the coloured segment is wrapped in the "clickHere" annotation, between
                    // pushStringAnnotation and pop. The onClick handler below looks up annotations
                    // at the tapped character offset, so taps on the plain text before or after it
                    // do nothing.
                    val text = buildAnnotatedString {
                        append("注：参考教育部门等级划分规则，")
                        pushStringAnnotation(tag = "clickHere", "")
                        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                            append("点击此处")
                        }
                        pop()
                        append("可查看划分规则！")
                    }
                    // maxLines = 1 keeps the note on a single centred line inside its grey strip.
                    ClickableText(
                        text = text,
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(whiteF4)
                            .padding(vertical = 8.dp),
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = fontContentColor,
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center,
                        ),
                        maxLines = 1,
                        onClick = { offset ->
                            text.getStringAnnotations("clickHere", offset, offset)
                                .firstOrNull()
                                ?.let {
                                    // The rule page takes the stat and exam ids from internalState
                                    // but the analysis type and name from historyScoreState. When
                                    // no subject is set, -1 and an empty name are passed.
                                    val subject = internalState.subject
                                    LevelRuleActivity.start(
                                        context = context,
                                        statId = internalState.statID,
                                        examId = internalState.examID,
                                        analyzeType = historyScoreState.statType,
                                        analyzeName = historyScoreState.statTypeName,
                                        subjectId = subject?.id ?: -1,
                                        subjectName = subject?.name ?: "",
                                    )
                                }
                        },
                    )
                }
            },
        )
    }
}

/**
 * Draws the scope buttons, a marker icon, a gradient bar with white dividers and text labels under
 * the bar. It measures the bar and icon through onSizeChanged and turns state fractions into pixel
 * offsets.
 */
@Composable
private fun SituProgress(modifier: Modifier = Modifier) {
    val vm = LocalStuReportViewModel.current
    val internalState by vm.internalState.collectAsState()
    val situAnalysisState by vm.situAnalysisState.collectAsState()

    var barBounds by remember {
        mutableStateOf(Rect.Zero)
    }
    // Width of the bar in pixels. It stays zero until the first measure pass, so dividers, labels
    // and the icon all start at x = 0.
    var barWidth by remember {
        mutableStateOf(IntSize.Zero)
    }
    var iconWidth by remember {
        mutableStateOf(IntSize.Zero)
    }
    var iconOffset by remember {
        mutableStateOf(Offset.Zero)
    }
    // Eases the icon toward each new target offset instead of jumping. Only the x component is
    // used.
    val animOffset by animateOffsetAsState(iconOffset, label = "changePerson")

    val progress = situAnalysisState.progress
    // Runs again when the bar size, the progress or the icon width changes. It subtracts half the
    // icon width so the icon centres on the progress point. Example: bar 1000 px, progress 0.6,
    // icon 48 px gives 600 - 24 = 576.
    LaunchedEffect(barWidth, progress, iconWidth.width) {
        iconOffset = Offset((barWidth.width * progress - iconWidth.width / 2f), 0f)
    }

    Column(
        modifier = modifier,
    ) {
        // A button appears only when its scope flag is set, so between zero and three buttons
        // show, centred as a group.
        Row(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            if (situAnalysisState.isShowClass) {
                SelectButton(
                    modifier = Modifier.clickNoRipple {
                        vm.dispatch(StuReportIntent.SwitchGrade(SituType.CLASS))
                    },
                    text = "班级",
                    isSelected = internalState.situType == SituType.CLASS,
                )
            }
            // The grade flag controls the button that switches to SituType.SCHOOL.
            if (situAnalysisState.isShowGrade){
                vm.isModeUnion()
                SelectButton(
                    modifier = Modifier.clickNoRipple {
                        vm.dispatch(StuReportIntent.SwitchGrade(SituType.SCHOOL))
                    },
                    text = "学校",
                    isSelected = internalState.situType == SituType.SCHOOL,
                )
            }
            if (situAnalysisState.isShowTotal) {
                SelectButton(
                    modifier = Modifier.clickNoRipple {
                        vm.dispatch(StuReportIntent.SwitchGrade(SituType.TOTAL))
                    },
                    text = "整体",
                    isSelected = internalState.situType == SituType.TOTAL,
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))

        // Sits above the bar. The offset lambda reads animOffset during placement, so the
        // animation moves the icon without rebuilding it.
        Icon(
            painter = painterResource(if (ClientUtil.isTeacher()) R.drawable.ic_rpt_run_tch else R.drawable.ic_rpt_run_stu),
            contentDescription = null,
            modifier = Modifier
                .offset {
                    IntOffset(animOffset.x.toInt(), 0)
                }
                .size(18.dp)
                .onSizeChanged { iconWidth = it },
            tint = Color.Unspecified
        )

        // The bar reports its size to barWidth. That value drives the icon effect, the divider
        // positions and the label positions.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(10.dp)
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            Color(0xFFFF4D4D),
                            Color(0xFFFFCC4B),
                            Color(0xFF27E577)
                        )
                    ),
                    shape = CircleShape
                )
                .onGloballyPositioned { barBounds = it.boundsInParent() }
                .onSizeChanged { barWidth = it }
        ) {
            // 分割线
            situAnalysisState.lineProgress.forEach { it ->
                val x = (barWidth.width * it).toInt()
                // Skips dividers at or left of the bar start. That covers a fraction of 0 and
                // every divider before the bar is measured. Example: width 1000 px with a fraction
                // of 0.25 puts a divider at x = 250.
                if (x > 0) {
                    // Children of the Box stack at its start edge, and the offset shifts each 1 dp
                    // white line to its own x.
                    Spacer(
                        modifier = Modifier
                            .offset { IntOffset(x, 0) }
                            .fillMaxHeight()
                            .width(1.dp)
                            .background(Color.White)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(4.dp))
        // Holds the labels under the bar. Each label is offset so its left edge, not its centre,
        // lines up with its point.
        Box(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Iterates over the labelProgress indices and reads labels[index], so labels must have
            // at least as many entries as labelProgress.
            situAnalysisState.labelProgress.forEachIndexed { index, _ ->
                Text(
                    text = situAnalysisState.labels[index],
                    modifier = Modifier
                        .offset {
                            IntOffset((barWidth.width * situAnalysisState.labelProgress[index]).toInt(), 0)
                        },
                    color = fontTitleColor,
                    fontSize = 12.sp,
                )
            }
        }
    }
}

/**
 * Draws a scope choice as a small rounded chip. Selected chips get the primary container fill, a
 * 0.5 dp primary border and primary text. Unselected chips get a light fill and content-coloured
 * text.
 */
@Composable
private fun SelectButton(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean,
) {
    Text(
        text = text,
        modifier = modifier.let {
            // Padding comes after background and border in the modifier chain, so the fill and
            // border cover the padded area around the text. Both branches use the same padding, so
            // switching selection does not change the chip size.
            if (isSelected) it
                .background(
                    MaterialTheme.colorScheme.primaryContainer,
                    RoundedCornerShape(4.dp)
                )
                .border(
                    0.5.dp,
                    MaterialTheme.colorScheme.primary,
                    RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 12.dp, vertical = 4.dp)
            else it
                .background(whiteF9, RoundedCornerShape(4.dp))
                .padding(horizontal = 12.dp, vertical = 4.dp)
        },
        color = if (isSelected) MaterialTheme.colorScheme.primary
        else fontContentColor,
        fontSize = 12.sp,
    )
}
