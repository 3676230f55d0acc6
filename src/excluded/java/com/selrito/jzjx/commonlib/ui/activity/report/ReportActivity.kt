/*
 * Shows an exam score report as a Compose screen with three views: a class overview of tables and
 * AAChartView charts, a per-question commentary page, and a per-student table. Every view reads
 * its sections from one ReportVM scoped to the activity, and the activity passes itself to vm.load
 * through LifecycleEffect. A tab row built from the view model's tab titles picks the view. Each
 * section is composed only when its flow holds data, so missing data removes the section rather
 * than drawing a placeholder. Taps on rows, headers and links pass IDs from the view model's
 * internal state on to other report activities.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Arrangement.spacedBy
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LifecycleEffect
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.Accent3
import com.jalrenex.lib.ui.Accent3Secondary
import com.jalrenex.lib.ui.FontContentColor
import com.jalrenex.lib.ui.FontDescColor
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.ThemeColor
import com.jalrenex.lib.ui.ThemeColorSecondary
import com.jalrenex.lib.ui.WhiteF7
import com.jalrenex.lib.ui.WhiteF9
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.table.TableForm
import com.jalrenex.lib.ui.widget.table.TableFormByRow
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.ui.widget.QuView
import com.selrito.jzjx.commonlib.utils.displaySchoolClass
import com.selrito.jzjx.commonlib.vm.report.ReportVM
import kotlinx.coroutines.launch

/**
 * Compose host for the report. Each composable below looks up ReportVM with this activity as the
 * store owner. Because the owner and the class are the same for every lookup, they all get one
 * instance and read the same state flows.
 */
class ReportActivity : ComposeActivity() {

    companion object {
        /**
         * Puts the report identifiers into the intent under the keys shown. With a null context,
         * the ?. call skips startActivity, so nothing opens and no error is raised.
         */
        fun start(context: Context?, statID: Int, examID: Int, name: String, time: String, isDisplayRank: Boolean) {
            context?.startActivity(Intent(context, ReportActivity::class.java).apply {
                putExtra("statID", statID)
                putExtra("examID", examID)
                putExtra("name", name)
                putExtra("time", time)
                putExtra("isDisplayRank", isDisplayRank)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // The cast to ComponentActivity scopes the view model to the activity rather than to
            // the nearest owner. It throws ClassCastException if LocalContext is not a
            // ComponentActivity.
            val vm: ReportVM = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
            val internalState by vm.internalState.collectAsState()
            val stuState by vm.stuState.collectAsState()
            // The tab index is held only by remember, so it returns to 0 (the class view) when the
            // activity is recreated. Values 0 and 1 choose the first two views, and every other
            // value, including 2, falls through to the student view.
            var selectedMode by remember { mutableStateOf(0) }
            // load receives the activity itself; the lifecycle moments that trigger it are decided
            // inside LifecycleEffect.
            LifecycleEffect({
                vm.load(this)
            })

            JZJXTheme {
                Column(modifier = Modifier.fillMaxSize()) {
                    ReportIndicator(
                        selectedMode = selectedMode,
                        onSelected = { selectedMode = it }
                    )
                    // weight(1f) makes the chosen view fill the height left under the tab row. The
                    // student view gets its rows and widths as arguments from stuState, while the
                    // other two views read their own state.
                    when (selectedMode) {
                        0 -> ReportClass(Modifier.weight(1f))
                        1 -> ReportCommentV2(Modifier.weight(1f))
                        else -> ReportStudent(
                            Modifier.weight(1f),
                            stuState.rptStudent,
                            stuState.rptStudentWidth
                        )
                    }
                }
            }
        }
    }


    // 成绩报告-班级视图
    @Composable
    private fun ReportClass(modifier: Modifier = Modifier) {
        // Builds the class overview as a lazy list whose items are recomputed on each
        // recomposition. The order is a general table, then up to three charts, then up to three
        // row tables, each followed by a dashed divider. Items are added only for non-empty lists
        // and non-null chart options, so a section whose flow has not emitted data yet is absent
        // and appears once it does.
        val context = LocalContext.current
        val vm: ReportVM = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
        val internalState by vm.internalState.collectAsState()
        val rptGeneralState by vm.rptGeneralState.collectAsState()
        val rptSubjectAvgState by vm.rptSubjectAvgState.collectAsState()
        val rptSubjectProsConsState by vm.rptSubjectProsConsState.collectAsState()
        val rptStuLevelDistState by vm.rptStuLevelDistState.collectAsState()
        val rptTopStuDistState by vm.rptTopStuDistState.collectAsState()
        val rptStuKeyPointState by vm.rptStuKeyPointState.collectAsState()
        val rptKnowledgeAnalysisState by vm.rptKnowledgeAnalysisState.collectAsState()
        val stuLevelDistBeanState by vm.stuLevelDistBeanState.collectAsState()
        val topStuDistBeanState by vm.topStuDistBeanState.collectAsState()
        val knowledgeAnalysisBeanState by vm.knowledgeAnalysisBeanState.collectAsState()

        LazyColumn(
            modifier = modifier,
        ) {
            if (rptGeneralState.isNotEmpty()) {
                item {
                    // Two equal weights split the width evenly between two columns.
                    TableFormByRow(
                        Modifier.padding(16.dp),
                        data = rptGeneralState,
                        weights = listOf(1f, 1f)
                    )
                    DividerDash()
                }
            }
            // The order of this list fixes the display order: subject averages, strengths and
            // weaknesses, then level distribution. A null options value skips its chart and
            // divider.
            listOf(rptSubjectAvgState, rptSubjectProsConsState, rptStuLevelDistState).forEach { options ->
                if (options != null) {
                    item {
                        // The factory creates the AAChartView once per item. The update block
                        // reruns when the captured options change, so new options from the flow
                        // redraw the existing view rather than rebuilding it.
                        AndroidView(
                            factory = { AAChartView(it) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(300.dp),
                            update = { it.aa_drawChartWithChartOptions(options) }
                        )
                        DividerDash()
                    }
                }
            }
            // Same pattern for the three row tables; an empty list drops both the table and its
            // divider.
            listOf(rptTopStuDistState, rptStuKeyPointState, rptKnowledgeAnalysisState).forEach { rows ->
                if (rows.isNotEmpty()) {
                    item {
                        TableFormByRow(
                            Modifier.padding(horizontal = 16.dp),
                            data = rows,
                            weights = listOf(1f, 1f)
                        )
                        DividerDash()
                    }
                }
            }
        }
    }

    // 成绩报告-小题讲评
    @Composable
    private fun ReportCommentV2(modifier: Modifier = Modifier) {
        val context = LocalContext.current
        // density converts dp to pixels for animateScrollBy below; at density 3, the 200 dp scroll
        // becomes 600 px.
        val density = LocalDensity.current.density
        val vm: ReportVM = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
        val internalState by vm.internalState.collectAsState()
        val rptDifficultyAnalysisState by vm.rptDifficultyAnalysisState.collectAsState()
        val rptClsQuAnalysisState by vm.rptClsQuAnalysisState.collectAsState()
        val rptQuClsScoreRateTableState by vm.rptQuClsScoreRateTableState.collectAsState()
        val rptQuClsScoreRateChartState by vm.rptQuClsScoreRateChartState.collectAsState()
        val isShowQuClsScoreRateTable by vm.isShowQuClsScoreRateTable.collectAsState()
        val difficultyAnalysisBeanState by vm.difficultyAnalysisBeanState.collectAsState()
        val quClsScoreRateBeanState by vm.quClsScoreRateBeanState.collectAsState()
        val extendQuestionState by vm.extendQuestionState.collectAsState()
        val evolutionState by vm.evolutionState.collectAsState()
        val coroutinesScope = rememberCoroutineScope()
        // One scroll state for the whole column. The expand handlers use it to scroll the page
        // programmatically.
        val scrollState = rememberScrollState()

        // A plain scrolling Column composes every section at once, unlike the lazy list in
        // ReportClass. Each guarded block below adds its header, content, spacer and divider only
        // when its data exists.
        Column(
            modifier = modifier
                .verticalScroll(scrollState)
        ) {
            if (rptDifficultyAnalysisState.isNotEmpty()) {
                // The detail link passes the current difficultyAnalysisBeanState to the difficulty
                // screen as it stands at click time.
                ReportHead(
                    Modifier.padding(16.dp),
                    R.drawable.ic_rpt_find,
                    "\u9898\u76ee\u96be\u5ea6\u5206\u6790",
                    "\u67e5\u770b\u660e\u7ec6",
                    onClickDesc = {
                        ReportDifficultyActivity.start(context, difficultyAnalysisBeanState)
                    }
                )
                // Weights 1:3 give the first column a quarter of the width.
                TableFormByRow(
                    Modifier.padding(horizontal = 16.dp),
                    data = rptDifficultyAnalysisState,
                    weights = listOf(1f, 3f)
                )
                Spacer(modifier = Modifier.height(16.dp))
                DividerDash()
            }
            if (rptClsQuAnalysisState.isNotEmpty()) {
                ReportHead(
                    Modifier.padding(16.dp),
                    R.drawable.ic_rpt_analysis,
                    "\u73ed\u7ea7\u5c0f\u9898\u8bb2\u8bc4\u5206\u6790"
                )
                // Weights 4:6 give the first column 40% of the width.
                TableFormByRow(
                    Modifier.padding(horizontal = 16.dp),
                    data = rptClsQuAnalysisState,
                    weights = listOf(4f, 6f)
                )
                Spacer(modifier = Modifier.height(16.dp))
                DividerDash()
            }
            // Both the table rows and the chart options are required, because this section
            // switches between showing one or the other.
            if (rptQuClsScoreRateTableState.isNotEmpty() && rptQuClsScoreRateChartState != null) {
                ReportHead(
                    Modifier.padding(16.dp),
                    R.drawable.ic_rpt_signboard,
                    "\u5404\u9898\u76ee\u73ed\u7ea7\u5f97\u5206\u7387\u7edf\u8ba1",
                    "\u67e5\u770b\u660e\u7ec6",
                    onClickDesc = {
                        try {
                            // The first row whose rowData is a String serves as the default
                            // question. If no such row exists, casting null to String throws, the
                            // empty catch swallows the exception, and the click does nothing.
                            val rowData = rptQuClsScoreRateTableState.firstOrNull { it.rowData is String }?.rowData as String
                            // rowData is split on underscores. For example, "15_3" gives
                            // examPaperID 15 and quNum "3". Without an underscore, first and last
                            // are the same whole string. A non-numeric first part throws
                            // NumberFormatException, which is also swallowed.
                            val parts = rowData.split("_")
                            val examPaperID = parts.first().toInt()
                            val quNum = parts.last()
                            // Without the score-rate bean, nothing opens even when the row data
                            // parsed.
                            if (quClsScoreRateBeanState != null) {
                                gotoComment(
                                    context,
                                    internalState.statID,
                                    internalState.examID,
                                    examPaperID,
                                    internalState.classNum,
                                    internalState.subjectID,
                                    quClsScoreRateBeanState!!,
                                    quNum
                                )
                            }
                        } catch (e: Exception) {
                        }
                    }
                )
                // The two pills act as a segmented switch over isShowQuClsScoreRateTable. The view
                // model owns the flag, so the choice outlives recomposition and is seen by every
                // reader.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = spacedBy(12.dp, Alignment.CenterHorizontally)
                ) {
                    // Modifier order matters here. Background and border are drawn on the outer
                    // bounds, clip gives the click ripple rounded corners, and padding placed
                    // after clickable makes the padded area part of the touch target.
                    Text(
                        text = "\u8868\u683c",
                        modifier = Modifier
                            .background(
                                if (isShowQuClsScoreRateTable) ThemeColorSecondary else WhiteF9,
                                RoundedCornerShape(4.dp)
                            )
                            .border(
                                1.dp,
                                if (isShowQuClsScoreRateTable) ThemeColor else WhiteF9,
                                RoundedCornerShape(4.dp)
                            )
                            .clip(RoundedCornerShape(4.dp))
                            .clickable { vm.switchQuClsScoreRateTable(true) }
                            .padding(horizontal = 12.dp, vertical = 4.dp),
                        color = if (isShowQuClsScoreRateTable) ThemeColor else FontContentColor,
                        fontSize = 12.sp
                    )
                    // Mirrors the table pill with the condition inverted, so exactly one of the
                    // two pills is highlighted at a time.
                    Text(
                        text = "\u56fe\u8868",
                        modifier = Modifier
                            .background(
                                if (!isShowQuClsScoreRateTable) ThemeColorSecondary else WhiteF9,
                                RoundedCornerShape(4.dp)
                            )
                            .border(
                                1.dp,
                                if (!isShowQuClsScoreRateTable) ThemeColor else WhiteF9,
                                RoundedCornerShape(4.dp)
                            )
                            .clip(RoundedCornerShape(4.dp))
                            .clickable { vm.switchQuClsScoreRateTable(false) }
                            .padding(horizontal = 12.dp, vertical = 4.dp),
                        color = if (!isShowQuClsScoreRateTable) ThemeColor else FontContentColor,
                        fontSize = 12.sp
                    )
                }
                // The hint text follows the current mode: table mode and chart mode each show
                // their own message.
                Text(
                    text = if (isShowQuClsScoreRateTable) "\u70b9\u51fb\u884c\u53ef\u67e5\u770b\u7b54\u9898\u5206\u6790" else "\u70b9\u51fb\u56fe\u8868\u4fe1\u606f\u53ef\u67e5\u770b\u7b54\u6848\u5206\u6790",
                    modifier = Modifier
                        .padding(16.dp)
                        .fillMaxWidth()
                        .background(WhiteF7)
                        .padding(8.dp),
                    color = FontContentColor,
                    fontSize = 11.sp,
                    textAlign = TextAlign.Center
                )
                // In table mode every row is clickable. The tapped row's own rowData is parsed the
                // same way as in the header link.
                if (isShowQuClsScoreRateTable) {
                    TableFormByRow(
                        Modifier.padding(horizontal = 16.dp),
                        data = rptQuClsScoreRateTableState,
                        weights = listOf(3f, 2.5f, 2.5f, 2.5f, 2f),
                        onClick = { rowData ->
                            try {
                                // A rowData that is not a String fails the cast, and the tap is
                                // silently ignored.
                                val parts = (rowData as String).split("_")
                                val examPaperID = parts.first().toInt()
                                val quNum = parts.last()
                                if (quClsScoreRateBeanState != null) {
                                    gotoComment(
                                        context,
                                        internalState.statID,
                                        internalState.examID,
                                        examPaperID,
                                        internalState.classNum,
                                        internalState.subjectID,
                                        quClsScoreRateBeanState!!,
                                        quNum
                                    )
                                }
                            } catch (e: Exception) {
                            }
                        }
                    )
                } else {
                    // Chart height grows by 40 dp for each index up to lastIndex. For example, 11
                    // rows give lastIndex 10 and a 400 dp chart. The !! in update relies on the
                    // null check guarding this section.
                    AndroidView(
                        factory = { AAChartView(it) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height((rptQuClsScoreRateTableState.lastIndex * 40).dp),
                        update = { it.aa_drawChartWithChartOptions(rptQuClsScoreRateChartState!!) }
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
                DividerDash()
            }
            // The answer-sheet header has no data guard, so it is shown even when every section
            // above is empty.
            ReportHead(
                Modifier.padding(16.dp),
                R.drawable.ic_rpt_book_tch,
                "\u5b66\u751f\u7b54\u5377",
                "\u67e5\u770b\u660e\u7ec6",
                onClickDesc = {
                    ReportAnswerSheetActivity.start(
                        context,
                        internalState.statID,
                        internalState.examID,
                        internalState.classNum,
                        internalState.subjectID
                    )
                }
            )
            Text(
                text = "\u67e5\u770b\u5168\u90e8\u5b66\u751f\u7b54\u5377",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .background(WhiteF7)
                    .padding(8.dp),
                color = FontContentColor,
                fontSize = 11.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The variant-question card appears only when the question list is non-empty. Its
            // expanded flag lives in the view model.
            if (extendQuestionState.quList.isNotEmpty()) {
                DividerDash()
                ReportCard(
                    Modifier.padding(16.dp),
                    "\u53d8\u5f0f\u8bad\u7ec3\u9898",
                    R.drawable.ic_rpt_bubble_tch,
                    isExpand = extendQuestionState.isExpand
                ) {
                    // Toggle first, then test the flag. collectAsState updates its value only
                    // after the flow's emission is collected, which cannot happen while this
                    // handler runs. So extendQuestionState.isExpand still reports the value from
                    // before the toggle, and !isExpand means the card is now opening. Only then
                    // does the page scroll down 200 dp to reveal the new content.
                    vm.switchExtendQuestionExpand()
                    if (!extendQuestionState.isExpand) {
                        coroutinesScope.launch { scrollState.animateScrollBy(200 * density) }
                    }
                }
                if (extendQuestionState.isExpand) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = spacedBy(16.dp)
                    ) {
                        // Each question shows a label with its number, then its content drawn by
                        // QuView from questionDiv.
                        for (entity in extendQuestionState.quList) {
                            Text(
                                text = entity.questionNumber,
                                modifier = Modifier
                                    .padding(horizontal = 16.dp)
                                    .background(ThemeColorSecondary, RoundedCornerShape(4.dp))
                                    .padding(horizontal = 12.dp, vertical = 4.dp),
                                color = ThemeColor,
                                fontSize = 12.sp
                            )
                            // composed gives each question's modifier its own remembered
                            // timestamp. lastClickTime starts at 0, so the first tap always
                            // passes. A second tap 500 ms later is dropped because 500 < 800,
                            // while one 900 ms later opens ExtendQuActivity again.
                            QuView(
                                Modifier
                                    .padding(horizontal = 16.dp)
                                    .composed {
                                        // ignore repeated clicks within 800 ms
                                        var lastClickTime by remember { mutableStateOf(0L) }
                                        Modifier.clickable {
                                            val now = System.currentTimeMillis()
                                            if (now - lastClickTime >= 800L) {
                                                lastClickTime = now
                                                ExtendQuActivity.start(context, entity)
                                            }
                                        }
                                    },
                                entity.questionDiv
                            )
                        }
                    }
                    // The collapse footer only toggles the flag and, unlike the header, does not
                    // scroll. Its own remembered timestamp applies the same 800 ms spacing.
                    Column(modifier = Modifier.fillMaxWidth()) {
                        CollapseFoot(
                            Modifier
                                .align(Alignment.CenterHorizontally)
                                .composed {
                                    var lastClickTime by remember { mutableStateOf(0L) }
                                    Modifier.clickable {
                                        val now = System.currentTimeMillis()
                                        if (now - lastClickTime >= 800L) {
                                            lastClickTime = now
                                            vm.switchExtendQuestionExpand()
                                        }
                                    }
                                }
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
            // The recent-development section appears only when its table entity exists. Its header
            // toggles and scrolls exactly like the variant-question card.
            if (evolutionState.tableEntity != null) {
                DividerDash()
                ReportCard(
                    Modifier.padding(16.dp),
                    "\u5b66\u751f\u6700\u8fd1\u53d1\u5c55\u533a",
                    R.drawable.ic_rpt_clock_person,
                    isExpand = evolutionState.isExpand
                ) {
                    // The flag read here is still the pre-toggle value, so the page scrolls only
                    // when the section opens.
                    vm.switchEvolutionExpand()
                    if (!evolutionState.isExpand) {
                        coroutinesScope.launch { scrollState.animateScrollBy(200 * density) }
                    }
                }
                if (evolutionState.isExpand) {
                    Text(
                        text = "\u6700\u8fd1\u53d1\u5c55\u533a\u95ee\u9898\u662f\u5b66\u751f\u6700\u5bb9\u638c\u63e1\u63d0\u5347\u7684\u5c0f\u9898",
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxWidth()
                            .background(WhiteF7)
                            .padding(8.dp),
                        color = FontContentColor,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    // The !! relies on the null check guarding this section. Row taps in this
                    // table do nothing, because onClick is empty.
                    TableForm(
                        Modifier.padding(horizontal = 16.dp),
                        table = evolutionState.tableEntity!!,
                        onClick = {}
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Collapses the section through the view model, throttled to one toggle
                        // per 800 ms, without scrolling.
                        CollapseFoot(
                            Modifier
                                .align(Alignment.CenterHorizontally)
                                .composed {
                                    var lastClickTime by remember { mutableStateOf(0L) }
                                    Modifier.clickable {
                                        val now = System.currentTimeMillis()
                                        if (now - lastClickTime >= 800L) {
                                            lastClickTime = now
                                            vm.switchEvolutionExpand()
                                        }
                                    }
                                }
                        )
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }
        }
    }

    // 学生报告
    @Composable
    private fun ReportStudent(modifier: Modifier = Modifier, rptStudent: List<TableRowEntity>, rptStudentWidth: List<Dp>) {
        // Rows and column widths come from the caller. The view model is looked up here only for
        // the IDs passed when a row is tapped.
        val context = LocalContext.current
        val vm: ReportVM = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
        val internalState by vm.internalState.collectAsState()
        val horizontalScrollState = rememberScrollState()
        when {
            // The empty view appears only once loading has ended. While loading with no rows yet,
            // the else branch runs and shows the hint above an empty table.
            rptStudent.isEmpty() && internalState.loadingState !is LoadingState.Loading -> {
                EmptyView(backgroundColor = Color.White)
            }

            else -> {
                Column(modifier = modifier) {
                    Text(
                        text = "\u70b9\u51fb\u884c\u53ef\u67e5\u770b\u5b66\u751f\u62a5\u544a",
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Accent3Secondary)
                            .padding(8.dp),
                        color = Accent3,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center
                    )
                    val configuration = LocalConfiguration.current
                    // Each column width is truncated to whole dp before summing. The sum is
                    // compared with the screen width minus 8 dp on each side. For example, widths
                    // 90, 100, 100 and 80 sum to 370; on a 360 dp screen 370 > 344, so the
                    // horizontally scrolling table is used.
                    val sumDp = rptStudentWidth.sumOf { it.value.toInt() }
                    when {
                        sumDp > configuration.screenWidthDp - 8.dp.value.toInt() * 2 -> {
                            // 显示加载后内容为可进行横向滑动的表格
                            ScrollTable(
                                Modifier
                                    .padding(top = 8.dp)
                                    .fillMaxWidth()
                                    .weight(1f),
                                rptStudent,
                                rptStudentWidth,
                                horizontalScrollState
                            )
                        }

                        else -> {
                            // Tables that fit ignore the given widths and split the screen with
                            // one equal weight per column. The remembered ScrollState named
                            // horizontalScrollState drives vertical scrolling in this branch. A
                            // tap passes the row data, converted with toString, as the third
                            // argument to ReportStudentActivity.start.
                            TableFormByRow(
                                Modifier
                                    .padding(top = 8.dp)
                                    .fillMaxWidth()
                                    .verticalScroll(horizontalScrollState),
                                data = rptStudent,
                                weights = rptStudentWidth.map { 1f },
                                onClick = {
                                    ReportStudentActivity.start(
                                        context,
                                        internalState.statID,
                                        internalState.examID,
                                        it.toString()
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }

    }

    // 可横向滑动的表格
    @Composable
    private fun ScrollTable(
        modifier: Modifier = Modifier,
        rptStudent: List<TableRowEntity>,
        rptStudentWidth: List<Dp>,
        horizontalScrollState: ScrollState
    ) {
        // A lazy column with two items provides vertical scrolling: the whole table as one item,
        // then an end-of-list tail. The table gets an explicit width equal to the summed column
        // widths and scrolls horizontally inside its item. Each width's dp value is used as its
        // weight, so every column gets exactly its requested width. For example, widths 80 dp and
        // 120 dp give a 200 dp table split 80:120.
        val context = LocalContext.current
        val vm: ReportVM = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
        val internalState by vm.internalState.collectAsState()
        LazyColumn(modifier = modifier) {
            item {
                TableFormByRow(
                    Modifier
                        .horizontalScroll(horizontalScrollState)
                        .width(rptStudentWidth.fold(0.dp) { sum, width -> sum + width }),
                    data = rptStudent,
                    weights = rptStudentWidth.map { it.value },
                    onClick = {
                        ReportStudentActivity.start(
                            context,
                            internalState.statID,
                            internalState.examID,
                            it.toString()
                        )
                    }
                )
            }
            item {
                TableTail(
                    Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                )
            }
        }
    }

    /**
     * Centered footer text placed under the scrolling student table.
     */
    @Composable
    private fun TableTail(modifier: Modifier = Modifier) {
        Text(
            text = "\u6ca1\u6709\u66f4\u591a\u5566~",
            modifier = modifier,
            color = FontDescColor,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }

    /**
     * Dashed separator on a 1 dp canvas, drawn along its top edge. Dash and gap are each 10
     * pixels, not dp, because draw-scope coordinates are pixels, so the dashes look shorter on
     * denser screens.
     */
    @Composable
    private fun DividerDash() {
        Canvas(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp), onDraw = {
            drawLine(
                color = Color.LightGray,
                start = Offset(0f, 0f),
                end = Offset(size.width, 0f),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
            )
        })
    }

    /**
     * Lays out a name line, then a row holding the time and, pushed to the end by a weighted
     * spacer, class and subject selectors. displaySchoolClass formats classNum for display. Each
     * selector label is at least 58 dp wide with centered text. Taps are only forwarded to the two
     * callbacks, so the caller decides what a selection does.
     */
    @Composable
    private fun HeadInfo(
        modifier: Modifier = Modifier,
        name: String,
        time: String,
        classNum: String,
        subject: String,
        onClickClass: () -> Unit,
        onClickSubject: () -> Unit
    ) {
        Column(
            modifier = modifier,
            horizontalAlignment = Alignment.Start,
            verticalArrangement = spacedBy(16.dp)
        ) {
            Text(
                text = name,
                color = FontTitleColor,
                fontSize = 16.sp
            )
            Row(
                horizontalArrangement = spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = time,
                    color = FontContentColor,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.weight(1f))
                Row(
                    modifier = Modifier.clickable { onClickClass() },
                    horizontalArrangement = spacedBy(12.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        modifier = Modifier.widthIn(min = 58.dp),
                        text = displaySchoolClass(classNum),
                        color = FontContentColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_drop_down),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color.Unspecified
                    )
                }
                Row(
                    modifier = Modifier.clickable { onClickSubject() },
                    horizontalArrangement = spacedBy(8.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        modifier = Modifier.widthIn(min = 58.dp),
                        text = subject,
                        color = FontContentColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                    Icon(
                        painter = painterResource(id = R.drawable.ic_drop_down),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }

    @Composable
    private fun ReportIndicator(
        modifier: Modifier = Modifier,
        selectedMode: Int,
        onSelected: (Int) -> Unit
    ) {
        val vm: ReportVM = viewModel(viewModelStoreOwner = LocalContext.current as ComponentActivity)
        val internalState by vm.internalState.collectAsState()
        // A negative index draws no tab row at all. Otherwise selectedMode has to index into
        // tabList, because the indicator looks up tabPositions[selectedMode]. The title order in
        // the view model must also match the branch order in onCreate, where 0 and 1 pick the
        // first two views.
        if (selectedMode < 0) return
        TabRow(
            selectedTabIndex = selectedMode,
            modifier = modifier,
            backgroundColor = Color.White,
            contentColor = Color.White,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    Modifier.tabIndicatorOffset(tabPositions[selectedMode]),
                    color = ThemeColor
                )
            }
        ) {
            // Each tab only reports its index upward; the selection itself is held by the caller.
            internalState.tabList.forEachIndexed { index, title ->
                Tab(
                    selected = selectedMode == index,
                    onClick = { onSelected(index) },
                    text = {
                        Text(
                            text = title,
                            color = if (selectedMode == index) ThemeColor else FontContentColor,
                            fontSize = 14.sp
                        )
                    }
                )
            }
        }
    }

    /**
     * Section header: an untinted icon and the title on the left, and a weighted spacer pushing an
     * optional link to the right edge. The link, its arrow and its click area are composed only
     * for a non-blank desc. A missing onClickDesc makes the link tappable but inert.
     */
    @Composable
    private fun ReportHead(
        modifier: Modifier = Modifier,
        @DrawableRes icon: Int,
        title: String,
        desc: String? = null,
        onClickDesc: (() -> Unit)? = null
    ) {
        Row(
            horizontalArrangement = spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier
        ) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            )
            Text(text = title, color = FontTitleColor, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            Spacer(modifier = Modifier.weight(1f))
            if (!desc.isNullOrBlank()) {
                Row(
                    modifier = Modifier.clickable { onClickDesc?.invoke() },
                    horizontalArrangement = spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(text = desc, color = FontDescColor, fontSize = 14.sp)
                    Icon(
                        painter = painterResource(id = R.drawable.ic_arrow_r),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = FontDescColor
                    )
                }
            }
        }
    }

    /**
     * 跳转到评讲
     */
    private fun gotoComment(
        context: Context?,
        statID: Int,
        examID: Int,
        examPaperID: Int,
        classNum: String,
        subjectID: Int,
        bean: ReportSubjectClsScoreRateBean,
        defQuNum: String? = null
    ) {
        // Forwards every argument unchanged. Both callers supply the parsed question number as
        // defQuNum, while null stays the default.
        ReportCommentActivity.start(
            context,
            statID,
            examID,
            examPaperID,
            classNum,
            subjectID,
            bean,
            defQuNum
        )
    }


}
