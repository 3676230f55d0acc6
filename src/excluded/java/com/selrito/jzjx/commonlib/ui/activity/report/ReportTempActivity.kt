/*
 * Shows an exam report of per-question class score rates in one of two modes: a finalized ("stat")
 * mode or an in-progress ("temp") mode, chosen by the launching call. The companion starters pack
 * the exam details into Intent extras, and InitCompose reads them back and dispatches a matching
 * init intent to ReportTempVM. Every composable here fetches that view model with the activity as
 * owner, so they all share one instance and its internalState, filterState and chartState flows.
 * The chosen screen renders the VM's tableRows as a table or a chart. Tapping a row or a chart
 * item parses a question number and opens QuestionDetailStatActivity for it.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.themeColorSecondary
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.ui.widget.tablev2.TableFormV2
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiIntent
import com.selrito.jzjx.commonlib.drive.report.ReportTempUiState
import com.selrito.jzjx.commonlib.vm.report.ReportTempVM
import kotlin.math.roundToInt

/**
 * The screen's only inputs are the Intent extras written by the two starters below, and its UI is
 * built through the InitCompose override.
 */
class ReportTempActivity : RemasterActivity() {
    companion object {
        /**
         * Launches the finalized-report mode, and it is the one starter that writes statID and
         * sets isStat to true. A null context makes the call do nothing because of the safe call.
         */
        fun startStat(
            context: Context?,
            statID: Int,
            examID: Int,
            examName: String,
            examTime: String,
            grade: String,
            defClassNum: String? = null,
            defSubjectID: Int? = null
        ) {
            context?.startActivity(
                Intent(context, ReportTempActivity::class.java).apply {
                    // These extra keys must match the literal keys read in InitCompose. Renaming
                    // one side alone silently gives the read defaults instead: -1, an empty string
                    // or null.
                    putExtra("isStat", true)
                    putExtra("statID", statID)
                    putExtra("examID", examID)
                    putExtra("examName", examName)
                    putExtra("examTime", examTime)
                    putExtra("grade", grade)
                    putExtra("defClassNum", defClassNum)
                    // A null defSubjectID is written as it is, and the reader then falls back to
                    // -1, which its positivity check turns into null.
                    putExtra("defSubjectID", defSubjectID)
                }
            )
        }

        /**
         * Launches the in-progress mode. No statID is written, so the reader gets its default of
         * -1 for it.
         */
        fun startTemp(
            context: Context?,
            examID: Int,
            examName: String,
            examTime: String,
            grade: String,
            defClassNum: String? = null,
            defSubjectID: Int? = null
        ) {
            context?.startActivity(
                Intent(context, ReportTempActivity::class.java).apply {
                    // This must be written explicitly because the reader defaults isStat to true;
                    // leaving it out would open the finalized mode instead.
                    putExtra("isStat", false)
                    putExtra("examID", examID)
                    putExtra("examName", examName)
                    putExtra("examTime", examTime)
                    putExtra("grade", grade)
                    putExtra("defClassNum", defClassNum)
                    putExtra("defSubjectID", defSubjectID)
                }
            )
        }
    }

    /**
     * Builds the whole screen: it reads the launch extras, sends one init intent to the view
     * model, then lays out the exam header above the mode-specific screen.
     */
    @Composable
    override fun InitCompose() {
        InitSystemBar()

        (LocalContext.current as ComponentActivity).let { activity ->
            val vm = viewModel<ReportTempVM>(activity)
            // The view model fetched just above is scoped to the activity, so ExamInfo, ReportInfo
            // and both screens receive this same instance. The collected states recompose this
            // block when they change.
            val internalState = vm.internalState.collectAsState()
            val filterState = vm.filterState.collectAsState()

            // Every extra is decoded with a fallback: isStat becomes true, the IDs -1, the strings
            // empty and defClassNum null. The isStat flag then picks InitStat or InitTemp.
            LifecycleEffect({
                val isStat = intent.getBooleanExtra("isStat", true)
                val statID = intent.getIntExtra("statID", -1)
                val examID = intent.getIntExtra("examID", -1)
                val examName = intent.getStringExtra("examName") ?: ""
                val examTime = intent.getStringExtra("examTime") ?: ""
                val grade = intent.getStringExtra("grade") ?: ""
                val defClassNum = intent.getStringExtra("defClassNum")
                // Non-positive subject IDs mean "no default subject"
                val defSubjectID = intent.getIntExtra("defSubjectID", -1).let {
                    // Example: an absent extra reads as -1 and becomes null, while 12 passes
                    // through unchanged.
                    if (it > 0) it else null
                }
                // Exactly one init intent is dispatched each time this block runs. The two intents
                // differ only in that InitStat also carries statID.
                if (isStat) vm.dispatch(
                    ReportTempUiIntent.InitStat(
                        statID = statID,
                        examID = examID,
                        examName = examName,
                        examTime = examTime,
                        grade = grade,
                        defaultClassNum = defClassNum,
                        defaultSubjectID = defSubjectID
                    )
                ) else vm.dispatch(
                    ReportTempUiIntent.InitTemp(
                        examID = examID,
                        examName = examName,
                        examTime = examTime,
                        grade = grade,
                        defaultClassNum = defClassNum,
                        defaultSubjectID = defSubjectID
                    )
                )
            })

            // ExamInfo takes its natural height, and the screen below gets all the remaining space
            // through weight(1f). Which screen appears follows internalState.isStat as held by the
            // VM, not the Intent flag directly.
            JZJXTheme {
                Surface(modifier = Modifier.fillMaxSize().navigationBarsPadding()) {
                    Column(modifier = Modifier.fillMaxSize()) {
                        ExamInfo(Modifier.fillMaxWidth().padding(16.dp))
                        if (internalState.value.isStat) StatScreen(Modifier.weight(1f))
                        else TempScreen(Modifier.weight(1f))
                    }
                }
            }
        }
    }

    /**
     * Heading block shared by both screens. Temp mode shows the report time with a refresh action,
     * while stat mode shows the table/chart toggle, and each mode ends with its own hint band.
     */
    @Composable
    fun ReportInfo(reportTime: String, onRefresh: () -> Unit) {
        val activity = LocalContext.current as ComponentActivity
        val vm = viewModel<ReportTempVM>(activity)
        val internalState = vm.internalState.collectAsState()
        val chartState = vm.chartState.collectAsState()
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp, 16.dp, 16.dp, 0.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Icon(
                    painterResource(R.drawable.ic_rpt_signboard),
                    null,
                    tint = Color.Unspecified,
                    modifier = Modifier.size(16.dp)
                )
                Text(
                    text = "各题目班级得分率统计",
                    color = fontTitleColor, fontSize = 16.spt, fontWeight = FontWeight.Medium
                )
            }
            // The refresh row exists only in temp mode, so an onRefresh passed in from stat mode
            // has no control here that calls it.
            if (!internalState.value.isStat) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = reportTime,
                        color = fontTitleColor, fontSize = 14.spt
                    )
                    // The weighted spacer pushes the refresh action to the right edge of the row,
                    // away from the report time.
                    Spacer(Modifier.weight(1f))
                    // Taps go through onClickSingle with a 500 ms delay argument before onRefresh
                    // is called.
                    Row(
                        modifier = Modifier.onClickSingle(delayMillis = 500L) { onRefresh() },
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_refresh_tch),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = Color.Unspecified
                        )
                        Text(
                            text = "刷新",
                            color = themeColor,
                            fontSize = 14.spt
                        )
                    }
                }
            }
            // Two pill buttons select the view. The selected pill gets a themeColorSecondary fill
            // with a themeColor border and text, and the other gets a whiteF9 fill and border.
            // Tapping dispatches ChangeMode with true for the table and false for the chart, and
            // the highlight follows chartState.isTableMode once the VM updates it.
            if (internalState.value.isStat) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "表格",
                        modifier = Modifier.background(
                            color = if (chartState.value.isTableMode)
                                themeColorSecondary else whiteF9,
                            shape = RoundedCornerShape(4.dp)
                        )
                            .border(
                                1.dp,
                                if (chartState.value.isTableMode) themeColor else whiteF9,
                                RoundedCornerShape(4.dp)
                            )
                            .clip(RoundedCornerShape(4.dp))
                            .clickable { vm.dispatch(ReportTempUiIntent.ChangeMode(true)) }
                            .padding(12.dp, 4.dp),
                        color = if (chartState.value.isTableMode) themeColor else fontContentColor,
                        fontSize = 12.sp
                    )
                    Text(
                        text = "图表",
                        modifier = Modifier.background(
                            color = if (!chartState.value.isTableMode)
                                themeColorSecondary else whiteF9,
                            shape = RoundedCornerShape(4.dp)
                        )
                            .border(
                                1.dp,
                                if (!chartState.value.isTableMode) themeColor else whiteF9,
                                RoundedCornerShape(4.dp)
                            )
                            .clip(RoundedCornerShape(4.dp))
                            .clickable { vm.dispatch(ReportTempUiIntent.ChangeMode(false)) }
                            .padding(12.dp, 4.dp),
                        color = if (!chartState.value.isTableMode) themeColor else fontContentColor,
                        fontSize = 12.sp
                    )
                }
                // The stat-mode hint tells the user that tapping a row opens answer analysis,
                // drawn on the same whiteF7 band with 4 dp padding as the temp-mode notice.
                Text(
                    text = "点击行可查看答题分析",
                    modifier = Modifier.fillMaxWidth()
                        .background(whiteF7)
                        .padding(4.dp),
                    color = fontContentColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            } else {
                // The temp-mode notice warns that subjective questions may not all be marked yet,
                // so the rates shown can still change.
                Text(
                    text = "当前为讲评数据报告，主观题部分可能尚未全部批阅，点击行可查看答题分析",
                    modifier = Modifier.fillMaxWidth()
                        .background(whiteF7)
                        .padding(4.dp),
                    color = fontContentColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    /**
     * Header showing the exam name, a status badge, the grade and exam time, and, at the right,
     * the current class and subject when the filter has them.
     */
    @Composable
    fun ExamInfo(modifier: Modifier = Modifier) {
        val activity = LocalContext.current as ComponentActivity
        val vm = viewModel<ReportTempVM>(activity)
        val internalState = vm.internalState.collectAsState()
        val filterState = vm.filterState.collectAsState()

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = internalState.value.examName,
                color = fontTitleColor, fontSize = 16.sp, fontWeight = FontWeight.Medium
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge reads 已统计 on themeColor in stat mode and 进行中 on a fixed orange in temp
                // mode.
                Text(
                    text = if (internalState.value.isStat) "已统计" else "进行中",
                    modifier = Modifier.background(
                        color = if (internalState.value.isStat)
                            themeColor else Color(0xFFF6892F),
                        shape = RoundedCornerShape(4.dp)
                    ).padding(4.dp, 2.dp),
                    color = Color.White,
                    fontSize = 10.sp
                )
                Text(
                    text = internalState.value.grade,
                    color = fontContentColor, fontSize = 12.spt
                )
                Text(
                    text = internalState.value.examTime,
                    color = fontContentColor, fontSize = 12.spt
                )
                // The spacer pushes the class and subject selectors to the right end of the row.
                Spacer(Modifier.weight(1f))
                // This selector is hidden while classNum is blank, for example before the VM has
                // filled the filter. A tap only asks the VM to expand the class dropdown through
                // setClassDropDownExpanded(true).
                if (filterState.value.classNum.isNotBlank()) Row(
                    modifier = Modifier.clickNoRipple {
                        vm.setClassDropDownExpanded(true)
                    },
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = filterState.value.classNum,
                        color = fontContentColor,
                        fontSize = 14.spt
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_drop_down),
                        contentDescription = null,
                        modifier = Modifier.size(8.dp),
                        tint = fontContentColor
                    )
                }
                // This works like the class selector: it is hidden while subjectName is blank, and
                // a tap calls setSubjectDropDownExpanded(true) on the shared VM.
                if (filterState.value.subjectName.isNotBlank()) Row(
                    modifier = Modifier.clickNoRipple {
                        vm.setSubjectDropDownExpanded(true)
                    },
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = filterState.value.subjectName,
                        color = fontContentColor,
                        fontSize = 14.spt
                    )
                    Icon(
                        painter = painterResource(R.drawable.ic_drop_down),
                        contentDescription = null,
                        modifier = Modifier.size(8.dp),
                        tint = fontContentColor
                    )
                }
            }
        }
    }

    /**
     * In-progress report body, built as a LazyColumn with two items: the heading block and either
     * the table or the chart.
     */
    @Composable
    fun TempScreen(modifier: Modifier = Modifier) {
        val context = LocalContext.current
        val activity = LocalContext.current as ComponentActivity
        val vm = viewModel<ReportTempVM>(activity)
        val internalState = vm.internalState.collectAsState()
        val filterState = vm.filterState.collectAsState()
        val chartState = vm.chartState.collectAsState()

        LazyColumn(modifier = modifier) {
            item {
                // Refresh re-runs vm.init with the filter's current class and subject, passing -1
                // when no subject is set and isRefresh true. It reads vm.filterState.value at tap
                // time rather than the collected snapshot, so it always uses the latest filter.
                ReportInfo(
                    reportTime = filterState.value.reportTime,
                    onRefresh = {
                        vm.init(
                            classNum = vm.filterState.value.classNum,
                            subjectID = vm.filterState.value.subjectID ?: -1,
                            isRefresh = true
                        )
                    }
                )
            }
            // The chart's height is tableRows.size × 40 dp, so 12 rows give 480 dp and an empty
            // list gives zero height. A chart tap turns params.data into text and then into a
            // rounded number, just as rowId is handled; null or non-numeric data opens nothing.
            item {
                // TableConfig gets the same six fractional values that StatScreen uses, so both
                // tables are configured alike. A tapped row's rowId is parsed as a double and
                // rounded: "5" and "5.0" give question 5, "4.6" also gives 5, and a non-numeric id
                // yields null, so the tap does nothing. The detail screen receives statID,
                // classNum and reportTime from the current states.
                if (chartState.value.isTableMode) TableFormV2(
                    contentPadding = PaddingValues(16.dp),
                    table = TableEntityV2(
                        rows = vm.tableRows,
                        config = TableConfig(listOf(.8f, .6f, .7f, 1f, 1f, 1f))
                    ),
                    onRowClick = { row ->
                        row.rowId.toDoubleOrNull()?.roundToInt()?.let { qNum ->
                            QuestionDetailStatActivity.startWithQList(
                                context = context,
                                statID = internalState.value.statID,
                                classNum = filterState.value.classNum,
                                reportTime = filterState.value.reportTime,
                                qNum = qNum
                            )
                        }
                    }
                ) else PlotView(
                    modifier = Modifier.fillMaxWidth().height((vm.tableRows.size * 40).dp),
                    options = chartState.value.chartOptions,
                    onClick = { params ->
                        params.data?.toString()?.toDoubleOrNull()?.roundToInt()?.let { qNum ->
                            QuestionDetailStatActivity.startWithQList(
                                context = context,
                                statID = internalState.value.statID,
                                classNum = filterState.value.classNum,
                                reportTime = filterState.value.reportTime,
                                qNum = qNum
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Finalized report body with the same heading, table and chart as TempScreen. It uses a
     * verticalScroll Column instead of a LazyColumn, so all of its content is composed at once,
     * and the weighted modifier from InitCompose bounds the height it scrolls within.
     */
    @Composable
    fun StatScreen(modifier: Modifier = Modifier) {
        val context = LocalContext.current
        val activity = LocalContext.current as ComponentActivity
        val vm = viewModel<ReportTempVM>(activity)
        val internalState = vm.internalState.collectAsState()
        val filterState = vm.filterState.collectAsState()
        val chartState = vm.chartState.collectAsState()

        Column(modifier = modifier.verticalScroll(rememberScrollState())) {
            // A 12 dp strip in the surface color separates the exam header from the heading block.
            Spacer(Modifier.height(12.dp).fillMaxWidth().background(MaterialTheme.colors.surface))
            ReportInfo(
                reportTime = filterState.value.reportTime,
                onRefresh = {
                    vm.init(
                        classNum = vm.filterState.value.classNum,
                        subjectID = vm.filterState.value.subjectID ?: -1,
                        isRefresh = true
                    )
                }
            )
            // This uses the same table configuration and click handling as TempScreen. rowId or
            // chart data is rounded to a question number, so "3.0" gives 3, and non-numeric values
            // are ignored.
            if (chartState.value.isTableMode) TableFormV2(
                contentPadding = PaddingValues(16.dp),
                table = TableEntityV2(
                    rows = vm.tableRows,
                    config = TableConfig(listOf(.8f, .6f, .7f, 1f, 1f, 1f))
                ),
                onRowClick = { row ->
                    row.rowId.toDoubleOrNull()?.roundToInt()?.let { qNum ->
                        QuestionDetailStatActivity.startWithQList(
                            context = context,
                            statID = internalState.value.statID,
                            classNum = filterState.value.classNum,
                            reportTime = filterState.value.reportTime,
                            qNum = qNum
                        )
                    }
                }
            ) else PlotView(
                modifier = Modifier.fillMaxWidth().height((vm.tableRows.size * 40).dp),
                options = chartState.value.chartOptions,
                onClick = { params ->
                    params.data?.toString()?.toDoubleOrNull()?.roundToInt()?.let { qNum ->
                        QuestionDetailStatActivity.startWithQList(
                            context = context,
                            statID = internalState.value.statID,
                            classNum = filterState.value.classNum,
                            reportTime = filterState.value.reportTime,
                            qNum = qNum
                        )
                    }
                }
            )
        }
    }
}
