/*
 * Shows an exam's score report in one of two modes: already computed statistics or in-progress
 * temporary data. On create, the intent extras are read once and turned into an InitStat or
 * InitTemp intent for TempReportVM, or the screen closes. Every composable fetches the same view
 * model with the activity as owner, so they all read one internalState, dataState and filterState
 * and send user actions back through vm.dispatch. Taps on key questions, table rows or chart bars
 * open CommentDetailActivity. Stat mode takes a stat ID and question order; temp mode takes sheet
 * and mark-point IDs. keyLastClickTime is the one piece of screen state held outside the view
 * model.
 */
package com.jalrenex.report.ui

import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.PlotView
import com.jalrenex.lib.ui.widget.tablev2.CellEntity
import com.jalrenex.lib.ui.widget.tablev2.TableLockColumn
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.R
import com.jalrenex.report.bean.ClassScoreRateData
import com.jalrenex.report.bean.TempClassScoreRateData
import com.jalrenex.report.driver.TempReportIntent
import com.jalrenex.report.ui.comment.CommentDetailActivity
import com.jalrenex.report.vm.TempReportVM

/**
 * Holds no report data itself apart from the click timestamp at the bottom. Everything else lives
 * in TempReportVM, which survives recomposition and configuration changes because it is scoped to
 * this activity.
 */
class TempReportActivity : ComposeActivity() {

    /**
     * The whole UI is built inside setContent, so the extras handling and the reload effect below
     * run as part of the composition, not directly in onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()

            // VM
            val vm: TempReportVM = viewModel(viewModelStoreOwner = this@TempReportActivity)
            // Each flow is collected on its own, so a change in one state object only recomposes
            // the readers of that object.
            val internalState by vm.internalState.collectAsState()
            val dataState by vm.dataState.collectAsState()
            val filterState by vm.filterState.collectAsState()

            // 生命周期
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // When the intent has no extras at all, every value here is null or falls back
                // after the elvis. statID and examID become -1, and examName, examTime and grade
                // become "-". Since this effect is keyed to ON_CREATE, the extras are read once
                // per activity instance and are not read again on recomposition.
                val mode = intent.extras?.getIntOrNull("mode")
                // Bundle.getBoolean returns false for a missing key, so when other extras exist
                // but "isStat" is absent, the screen goes down the temporary-data branch.
                val isStat = intent.extras?.getBoolean("isStat")
                val statID = intent.extras?.getIntOrNull("statID") ?: -1
                val schoolID = intent.extras?.getIntOrNull("schoolID")
                val examID = intent.extras?.getIntOrNull("examID") ?: -1
                val examName = intent.extras?.getString("examName") ?: "-"
                val examTime = intent.extras?.getString("examTime") ?: "-"
                val grade = intent.extras?.getString("grade") ?: "-"
                val defClassType = intent.extras?.getIntOrNull("defClassType")
                val defClassNum = intent.extras?.getString("defClassNum")
                val defSubjectID = intent.extras?.getIntOrNull("defSubjectID")

                // A missing mode closes the screen before anything is dispatched. Returning here
                // also lets mode be treated as non-null in both init intents below.
                when {
                    mode == null -> {
                        ToastCompose.showErrorShort(this@TempReportActivity, "考试模式错误")
                        finish()
                        return@LifecycleEventEffect
                    }
                }

                // Only the stat branch passes statID. The temporary branch starts from school,
                // exam and default filters alone. The defClass and defSubject values are forwarded
                // unchanged, nulls included, for the view model to choose its initial filter.
                when (isStat) {
                    true -> {
                        // 跳转过来的
                        // 统计
                        vm.dispatch(TempReportIntent.InitStat(
                            mode = mode,
                            statID = statID,
                            schoolID = schoolID,
                            examID = examID,
                            examName = examName,
                            examTime = examTime,
                            grade = grade,
                            defClassType = defClassType,
                            defClassNum = defClassNum,
                            defSubjectID = defSubjectID,
                        ))
                    }

                    false -> {
                        // 跳转过来的
                        // 临时
                        vm.dispatch(TempReportIntent.InitTemp(
                            mode = mode,
                            schoolID = schoolID,
                            examID = examID,
                            examName = examName,
                            examTime = examTime,
                            grade = grade,
                            defClassType = defClassType,
                            defClassNum = defClassNum,
                            defSubjectID = defSubjectID,
                        ))
                    }

                    else -> {
                        finish()
                        return@LifecycleEventEffect
                    }
                }
            }

            // 重新加载
            LaunchedEffect(
                internalState.statID,
                internalState.schoolID,
                internalState.classNum,
                internalState.subjectID,
            ) {
                // Runs once on first composition and again whenever stat, school, class number or
                // subject changes in internalState. A change cancels the coroutine that is still
                // running from the previous keys before a new one starts.
                refreshKeyPointQuestion(vm)
            }

            // Remembered outside the scrolling column, so the scroll position survives
            // recompositions of the report content.
            val rvaState = rememberScrollState()

            JZJXScaffold {
                // The title bar and Info keep their natural height. The Box below takes all
                // remaining height through weight(1F), and only the Box contents scroll.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                ) {
                    TitleBar(
                        title = "成绩报告",
                        onBack = { finish() },
                    )

                    // 基本信息
                    Info()

                    // 中间列表
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .weight(1F)
                    ) {
                        // The scrolling column and EmptyView share the same Box and both fill it.
                        // EmptyView comes later, so it is drawn above the report content and
                        // reflects dataState.loadingState.
                        Column(modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rvaState)
                            .padding(vertical = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                        ) {
                            // 重要题
                            KeyPointQuestion()

                            // Only the key-question card is shared by both modes. The per-question
                            // table comes from Stat or Temp depending on internalState.isStat.
                            when (internalState.isStat) {
                                true ->{
                                    // 统计
                                    Stat()
                                }
                                false ->{
                                    // 临时
                                    Temp()
                                }
                            }
                        }

                        // 内容空位图
                        EmptyView(
                            modifier = Modifier.fillMaxSize(),
                            loadingState = dataState.loadingState,
                        )
                    }
                }
            }

            // 筛选窗口
            BottomFilterDialog(
                isShow = filterState.isShow,
                filters = when (filterState.classType?.id) {
                    // When the selected class type has id 2, the tech-class filter takes the third
                    // slot in place of the regular class filter. For example, id 2 gives subject,
                    // class type and tech class. listOfNotNull drops any filter the view model has
                    // not provided yet. Choices go to SelectFilterItem, and only ConfirmFilter is
                    // dispatched on confirm, so the view model decides when a choice takes effect.
                    2 -> listOfNotNull(filterState.subjectFilter, filterState.classTypeFilter, filterState.techClassFilter)
                    else -> listOfNotNull(filterState.subjectFilter, filterState.classTypeFilter, filterState.classFilter)
                },
                selectedItems = listOfNotNull(filterState.subject, filterState.classType, filterState.cls),
                title = "筛选",
                onSelected = { vm.dispatch(TempReportIntent.SelectFilterItem(it)) },
                onDismiss = { vm.dispatch(TempReportIntent.ShowFilter(false)) },
                onConfirm = { vm.dispatch(TempReportIntent.ConfirmFilter) },
            )

            // 加载类型
            LoadingMask(loadingState = dataState.loadingState)

        }
    }

    /**
     * Header strip with the exam name, a status badge, grade, exam time and two selectors. It
     * reads the same view model as onCreate because the activity is passed as the owner.
     */
    @Composable
    private fun Info() {
        val vm: TempReportVM = viewModel(viewModelStoreOwner = this)
        val internalState by vm.internalState.collectAsState()
        val filterState by vm.filterState.collectAsState()

        Column(modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // 标题
            Text(
                text = internalState.examName,
                color = fontTitleColor,
                fontSize = 16.sp,
            )

            // 基本信息
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The badge reads "已统计" on blue for statistics mode and "进行中" on orange otherwise.
                // The else branch covers isStat being false.
                when (internalState.isStat) {
                    true -> {
                        // 不是临时数据
                        Text(
                            modifier = Modifier
                                .background(Color(0xFF3F87F4), RoundedCornerShape(4.dp))
                                .padding(4.dp),
                            text = "已统计",
                            color = Color.White,
                            fontSize = 12.sp,
                        )
                    }

                    else -> {
                        // 是临时数据
                        Text(
                            modifier = Modifier
                                .background(Color(0xFFFF930F), RoundedCornerShape(4.dp))
                                .padding(4.dp),
                            text = "进行中",
                            color = Color.White,
                            fontSize = 12.sp,
                        )
                    }
                }

                Text(
                    text = internalState.grade,
                    color = fontDescColor,
                    fontSize = 12.sp,
                )

                Text(
                    text = internalState.examTime,
                    color = fontDescColor,
                    fontSize = 12.sp,
                )

                // The weighted spacer takes the leftover width, so both selectors sit at the right
                // end of the row.
                Spacer(modifier = Modifier.weight(1F))

                // Both selectors show the current subject and class, but each tap only opens the
                // shared filter dialog. The actual choice is made in BottomFilterDialog in
                // onCreate.
                OldDropdownSelector(
                    selectedItem = filterState.subject,
                    onClick = { vm.dispatch(TempReportIntent.ShowFilter(true)) },
                )
                OldDropdownSelector(
                    selectedItem = filterState.cls,
                    onClick = { vm.dispatch(TempReportIntent.ShowFilter(true)) },
                )
            }
        }
    }

    /**
     * Lists the suggested key questions as tappable, underlined text. A tap opens the comment
     * detail for that question in the current mode.
     */
    @Composable
    private fun KeyPointQuestion() {
        // The activity from LocalContext serves both as the view-model owner and as the context
        // passed to CommentDetailActivity.
        val context = LocalContext.current as ComposeActivity
        val vm: TempReportVM = viewModel(viewModelStoreOwner = context)
        val internalState by vm.internalState.collectAsState()
        val filterState by vm.filterState.collectAsState()

        // 可点击文本
        // 拼接多段文本（多个可点击区域）
        val annotatedString = buildAnnotatedString {
            // Each question string gets an annotation whose tag is its list index and whose value
            // is the string itself. The separator is appended before pop, so it lies inside the
            // preceding item's range. For example, ["3", "7"] yields "3、7": tag "0" spans offsets
            // 0–1 ("3、") and tag "1" spans offset 2 ("7"). Tapping the separator therefore opens
            // question 3.
            vm.keyPointQuestionList.forEachIndexed { index, s ->
                pushStringAnnotation(tag = index.toString(), annotation = s)
                withStyle(style = SpanStyle(
                    color = MaterialTheme.colorScheme.primary,
                    textDecoration = TextDecoration.Underline,
                )) { append(s) }
                // No separator is added after the last item, so the text never ends with "、".
                if (index != vm.keyPointQuestionList.lastIndex) {
                    append("、")
                }
                pop()
            }
        }

        // The annotated string is always built, but the card is drawn only when the list is
        // non-empty. In the click handler, a tap within 800 ms of the previous accepted tap is
        // ignored, measured with System.currentTimeMillis against keyLastClickTime. A rejected tap
        // does not update the timestamp.
        if (vm.keyPointQuestionList.isNotEmpty()) {
            ReportCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White),
                title = "建议重点讲评题目",
                icon = R.drawable.ic_rpt_key_question,
                content = {
                    // 文本内容
                    ClickableText(
                        modifier = Modifier
                            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
                            .fillMaxWidth()
                            .background(whiteF7, RoundedCornerShape(4.dp))
                            .padding(16.dp),
                        text = annotatedString,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            color = fontContentColor,
                            fontSize = 14.sp,
                        ),
                        onClick = { offset ->
                            // 800ms 内的重复点击忽略
                            val currentClickTime = System.currentTimeMillis()
                            if (currentClickTime - keyLastClickTime < 800L) return@ClickableText
                            keyLastClickTime = currentClickTime

                            // 判断点击的是哪个区域
                            vm.keyPointQuestionList.forEachIndexed { index, _ ->
                                val item = annotatedString.getStringAnnotations(tag = index.toString(), start = offset, end = offset).firstOrNull()?.item ?: return@forEachIndexed
                                // Each index is checked for an annotation covering the tapped
                                // offset. An index with no match returns from the forEachIndexed
                                // lambda and the loop moves to the next one. Because the ranges do
                                // not overlap, at most one index launches a screen.
                                if (internalState.isStat) {
                                    // In statistics mode, the annotation value is passed as the
                                    // default question number. A null class number becomes "", a
                                    // null subject ID becomes -1, and the subject name comes from
                                    // the filter state, or "" when no subject is selected.
                                    CommentDetailActivity.startStat(
                                        context,
                                        mode = internalState.mode,
                                        statID = internalState.statID,
                                        examID = internalState.examID,
                                        schoolID = internalState.schoolID,
                                        classType = internalState.classType,
                                        classNum = internalState.classNum ?: "",
                                        subjectID = internalState.subjectID ?: -1,
                                        subjectName = filterState.subject?.name ?: "",
                                        defQuestionNum = item,
                                        isUnion = internalState.isUnion,
                                    )
                                } else {
                                    // Temporary mode needs the extra IDs stored in tempQuestionMap
                                    // under the question string. When the map has no entry, the
                                    // tap does nothing. Missing type, sheet detail ID and mark
                                    // point ID are sent as 0, -1L and -1.
                                    val data = vm.tempQuestionMap[item] ?: return@forEachIndexed
                                    CommentDetailActivity.startTemp(
                                        context,
                                        mode = internalState.mode,
                                        schoolID = internalState.schoolID,
                                        examID = internalState.examID,
                                        classType = internalState.classType,
                                        classNum = internalState.classNum ?: "",
                                        subjectID = internalState.subjectID ?: -1,
                                        type = data.type ?: 0,
                                        sheetDetailID = data.sheetDetailId ?: -1L,
                                        markInfoPointID = data.markInfoPointId ?: -1,
                                        defQuestionNum = item,
                                    )
                                }
                            }
                        },
                    )
                },
            )
        }
    }

    /**
     * Per-question class score-rate card for statistics mode, switchable between a lockable-column
     * table and a chart.
     */
    @Composable
    private fun Stat() {
        val context = LocalContext.current
        val vm: TempReportVM = viewModel(viewModelStoreOwner = this)
        val internalState by vm.internalState.collectAsState()
        val filterState by vm.filterState.collectAsState()
        val dataState by vm.dataState.collectAsState()

        // On EMPTY or ERROR the card is not drawn at all, leaving the Box to EmptyView. Every
        // other loading state shows the card.
        if ((dataState.loadingState == LoadingState.EMPTY) || (dataState.loadingState == LoadingState.ERROR)) return

        // The card stacks a table/chart switch, a hint line, then either the table or the chart.
        // The chart height is 40 dp per table row, so 5 rows give 200 dp, and a missing table
        // gives a height of 0.
        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(bottom = 16.dp),
            title = "各题目班级得分率统计",
            icon = R.drawable.ic_signboard,
            descContent = {},
            content = {
                Column(modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Both chips dispatch the same TogglePlot. The highlight follows
                    // dataState.isShowTable: when it is true the table chip is highlighted,
                    // otherwise the chart chip is.
                    Row(modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // 表格
                        Text(
                            modifier = Modifier
                                .background(if (dataState.isShowTable) MaterialTheme.colorScheme.primaryContainer else whiteF5,
                                RoundedCornerShape(4.dp)
                                )
                                .border(width = 1.dp,
                                    color = if (dataState.isShowTable) MaterialTheme.colorScheme.primary else whiteF5,
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .clip(RoundedCornerShape(4.dp))
                                .clickable { vm.dispatch(TempReportIntent.TogglePlot) }
                                .padding(horizontal = 12.dp, vertical = 4.dp),
                            text = "表格",
                            color = if (dataState.isShowTable) MaterialTheme.colorScheme.primary else fontContentColor,
                            fontSize = 12.sp,
                        )
                        // 图表
                        Text(
                            modifier = Modifier
                                .background(if (dataState.isShowTable) whiteF5 else MaterialTheme.colorScheme.primaryContainer,
                                RoundedCornerShape(4.dp)
                                )
                                .border(width = 1.dp,
                                    color = if (dataState.isShowTable) whiteF5 else MaterialTheme.colorScheme.primary,
                                    shape = RoundedCornerShape(4.dp)
                                )
                                .clip(RoundedCornerShape(4.dp))
                                .clickable { vm.dispatch(TempReportIntent.TogglePlot) }
                                .padding(horizontal = 12.dp, vertical = 4.dp),
                            text = "图表",
                            color = if (dataState.isShowTable) fontContentColor else MaterialTheme.colorScheme.primary,
                            fontSize = 12.sp,
                        )
                    }

                    // 提示
                    Text(modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .background(whiteF5)
                        .padding(vertical = 4.dp),
                        text = "点击行可查看答题分析",
                        color = fontContentColor,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                    )

                    // 内容
                    if (dataState.isShowTable) {
                        // 表格
                        TableLockColumn(
                            modifier = Modifier.fillMaxWidth(),
                            paddings = PaddingValues(horizontal = 16.dp),
                            entity = dataState.table,
                            onRowClick = { data, _, _ ->
                                if (data !is ClassScoreRateData) return@TableLockColumn
                                CommentDetailActivity.startStat(
                                    context,
                                    mode = internalState.mode,
                                    statID = internalState.statID,
                                    examID = internalState.examID,
                                    schoolID = internalState.schoolID,
                                    classType = internalState.classType,
                                    classNum = internalState.classNum ?: "",
                                    subjectID = internalState.subjectID ?: -1,
                                    subjectName = filterState.subject?.name ?: "",
                                    defQuestionNum = data.questionOrder,
                                    isUnion = internalState.isUnion,
                                )
                            },
                            onCellClick = { _, _, _, fixed ->
                                // 点击了顶部固定筛选
                                when ((fixed as? CellEntity)?.cellData?.toString()) {

                                    "school" -> {
                                        // 学校
                                        vm.dispatch(TempReportIntent.ToggleSort(2))
                                        // Row taps open the detail only for ClassScoreRateData
                                        // rows, using their questionOrder. For fixed header cells,
                                        // cellData "school" dispatches ToggleSort(2), "class"
                                        // dispatches ToggleSort(1) and "union" dispatches
                                        // ToggleSort(3). Each of these makes the lambda yield
                                        // false, while any other cell, including a null fixed cell
                                        // or one that is not a CellEntity, yields true.
                                        false
                                    }
                                    "class" -> {
                                        // 班级
                                        vm.dispatch(TempReportIntent.ToggleSort(1))
                                        false
                                    }
                                    "union" -> {
                                        // 统考
                                        vm.dispatch(TempReportIntent.ToggleSort(3))
                                        false
                                    }
                                    else -> true
                                }
                            },
                        )
                    } else {
                        // 图表
                        PlotView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp * (dataState.table?.rows?.size ?: 0)),
                            options = dataState.plot,
                            onClick = { model ->
                                try {
                                    // The tapped chart item's category becomes the default
                                    // question number. A null model passes null through.
                                    val data = model?.category
                                    CommentDetailActivity.startStat(
                                        context,
                                        mode = internalState.mode,
                                        statID = internalState.statID,
                                        examID = internalState.examID,
                                        schoolID = internalState.schoolID,
                                        classType = internalState.classType,
                                        classNum = internalState.classNum ?: "",
                                        subjectID = internalState.subjectID ?: -1,
                                        subjectName = filterState.subject?.name ?: "",
                                        defQuestionNum = data,
                                        isUnion = internalState.isUnion,
                                    )
                                } catch (e: Exception) {
                                    // Any exception from reading the model or starting the
                                    // activity is caught here. It is logged only in debug builds
                                    // and otherwise dropped, so the tap has no visible effect.
                                    if (ClientUtil.isDebug()) {
                                        Log.e("PlotWTF", e.toString())
                                    }
                                }
                            },
                        )
                    }
                }
            },
        )
    }

    /**
     * Per-question score-rate card for temporary data: a data timestamp with a refresh button
     * above a table. There is no chart in this mode.
     */
    @Composable
    private fun Temp() {
        val context = LocalContext.current
        val vm: TempReportVM = viewModel(viewModelStoreOwner = this)
        val internalState by vm.internalState.collectAsState()
        val dataState by vm.dataState.collectAsState()

        // Same early exit as Stat: on EMPTY or ERROR nothing is drawn and EmptyView remains
        // visible.
        if ((dataState.loadingState == LoadingState.EMPTY) || (dataState.loadingState == LoadingState.ERROR)) return

        ReportCard(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            title = "各题目班级得分率统计",
            icon = R.drawable.ic_signboard,
            descContent = {},
            content = {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Row(modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 时间
                        Text(
                            text = "当前数据时间：${dataState.dataTime}",
                            color = fontTitleColor,
                            fontSize = 14.sp,
                        )

                        // Pushes the refresh control to the end of the row, opposite the data
                        // time.
                        Spacer(modifier = Modifier.weight(1F))

                        // 刷新按钮
                        Row(modifier = Modifier.refreshClickable(loading = true, vm = vm),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The refresh icon is loaded from the common library's resources, not
                            // this module's R.
                            Icon(painter = painterResource(com.selrito.jzjx.commonlib.R.drawable.ic_refresh_tch),
                                contentDescription = null, tint = Color.Unspecified,
                                modifier = Modifier.size(16.dp)
                            )
                            Text(text = "刷新",
                                color = MaterialTheme.colorScheme.primary,
                                fontSize = 14.sp,
                            )
                        }
                    }

                    // 提示
                    Text(modifier = Modifier
                        .fillMaxWidth()
                        .background(whiteF5)
                        .padding(horizontal = 16.dp, vertical = 4.dp),
                        text = "当前为讲评数据报告，主观题部分可能尚未全部批阅，点击行可查看答题分析",
                        color = fontContentColor,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                    )

                    // 内容
                    // 表格
                    TableLockColumn(
                        modifier = Modifier.fillMaxWidth(),
                        paddings = PaddingValues(bottom = 16.dp),
                        entity = dataState.table,
                        onRowClick = { data, _, _ ->
                            if (data !is TempClassScoreRateData) return@TableLockColumn
                            CommentDetailActivity.startTemp(
                                context,
                                mode = internalState.mode,
                                schoolID = internalState.schoolID,
                                examID = internalState.examID,
                                classType = internalState.classType,
                                classNum = internalState.classNum ?: "",
                                subjectID = internalState.subjectID ?: -1,
                                type = data.type ?: 0,
                                sheetDetailID = data.sheetDetailId ?: -1L,
                                markInfoPointID = data.markInfoPointId ?: -1,
                                defQuestionNum = data.questionOrder,
                            )
                        },
                        onCellClick = { _, _, _, fixed ->
                            // 点击了顶部固定筛选
                            when ((fixed as? CellEntity)?.cellData?.toString()) {

                                "school" -> {
                                    // 学校
                                    vm.dispatch(TempReportIntent.ToggleSort(2))
                                    // Row taps open the temporary detail only for
                                    // TempClassScoreRateData rows, with the same defaults as the
                                    // key-question path: type 0, and -1L or -1 for the IDs. Header
                                    // keys map to sort codes as in Stat: "school" to 2, "class" to
                                    // 1, "union" to 3. Each of these yields false, and every other
                                    // cell yields true.
                                    false
                                }
                                "class" -> {
                                    // 班级
                                    vm.dispatch(TempReportIntent.ToggleSort(1))
                                    false
                                }
                                "union" -> {
                                    // 统考
                                    vm.dispatch(TempReportIntent.ToggleSort(3))
                                    false
                                }
                                else -> true
                            }
                        },
                    )
                }
            },
        )
    }

    /** ----- 点击事件 -----  */

    private var keyLastClickTime = 0L
}
