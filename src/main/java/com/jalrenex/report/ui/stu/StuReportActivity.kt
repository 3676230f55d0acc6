/*
 * Shows one student's exam score report as a single long scrolling screen driven by StuReportVM.
 * When the ON_CREATE event arrives, onCreate reads the launch extras, checks that an exam mode is
 * present and dispatches an Init intent. The view model's state flows are collected as Compose
 * state here, and the section composables read the same view model through LocalStuReportViewModel
 * instead of taking parameters. A tall image header (StuInfo) sits at the top; once the scroll
 * offset passes its measured height, a white title bar (WhiteHead) fades in over the content and
 * the status bar icons turn dark. Subject and class-type changes go through BottomFilterDialog,
 * which sends SelectFilter, ShowSubjectFilter and ConfirmFilter intents back to the view model.
 */
package com.jalrenex.report.ui.stu

import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.FontContentColor
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.wrapper.ReportCard
import com.jalrenex.lib.ui.wrapper.SwipeRefreshV2
import com.jalrenex.lib.router.HomeworkModuleRouter
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.R
import com.jalrenex.report.driver.StuReportIntent
import com.jalrenex.report.vm.LocalStuReportViewModel
import com.jalrenex.report.vm.StuReportVM

/**
 * Activity for the report. It expects an Int "mode" extra and finishes without one. The other
 * extras ("statID", "examID", "stuID", "defSubjectID", "schoolID", "classNum", "classType") are
 * optional.
 */
class StuReportActivity : ComposeActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The view model is scoped to this activity, so it outlives configuration changes. The
            // same instance is provided to the private composables through the CompositionLocal at
            // the scaffold below.
            val viewModel = viewModel<StuReportVM>(viewModelStoreOwner = this)
            // Each flow is collected separately, so an emission from any one of them recomposes
            // the readers of that value.
            val internalState by viewModel.internalState.collectAsState()
            val filterState by viewModel.filterState.collectAsState()
            val infoState by viewModel.infoState.collectAsState()
            val scoreGeneralState by viewModel.scoreGeneralState.collectAsState()
            val situAnalysisState by viewModel.situAnalysisState.collectAsState()
            val historyScoreState by viewModel.historyScoreState.collectAsState()
            val micClsState by viewModel.micClsState.collectAsState()
            // The observer catches up to ON_CREATE when it is added, so this runs once per
            // composition. After a recreation the retained view model receives Init again.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                // Extras that are missing or not Int become null. The Int ids then fall back to
                // -1, while classNum and classType stay nullable.
                val mode = intent.extras?.getIntOrNull("mode")
                val statId: Int = intent.extras?.getIntOrNull("statID") ?: -1
                val examId: Int = intent.extras?.getIntOrNull("examID") ?: -1
                val classNum: String? = intent.extras?.getString("classNum")
                val classType: Int? = intent.extras?.getIntOrNull("classType")
                val stuId: Int = intent.extras?.getIntOrNull("stuID") ?: -1
                // Here -1 means "no default subject" and is turned back into null when Init is
                // built.
                val defSubjectId: Int = intent.extras?.getIntOrNull("defSubjectID") ?: -1
                // No report can be built without a mode, so the activity shows an error toast
                // ("exam mode error"), finishes, and returns before Init is dispatched.
                if (mode == null) {
                    ToastCompose.showErrorShort(this@StuReportActivity, "考试模式错误")
                    finish()
                    return@LifecycleEventEffect
                }
                // Debug builds log the received extras under a fixed tag to help trace launch
                // arguments.
                if (ClientUtil.isDebug()) {
                    Log.i(
                        "StuReportWTF",
                        "$mode $statId | $examId| $classNum | $stuId | $defSubjectId"
                    )
                }
                // schoolID is passed on as nullable and has no -1 fallback, unlike the other ids.
                val schoolId: Int? = intent.extras?.getIntOrNull("schoolID")
                // From here on the view model owns all report state. Missing statID, examID and
                // stuID reach it as -1.
                viewModel.dispatch(
                    StuReportIntent.Init(
                        mode = mode,
                        statID = statId,
                        examID = examId,
                        schoolID = schoolId,
                        classNum = classNum,
                        classType = classType,
                        defSubjectID = defSubjectId.takeIf { it != -1 },
                        stuID = stuId,
                    )
                )
            }
            // The same scroll state drives the Column and the white-header threshold below.
            val scrollState = rememberScrollState()
            val density = LocalDensity.current
            // The status bar inset is in pixels. It is converted to dp only inside the derived
            // header height.
            val statusHeight = WindowInsets.statusBars.getBottom(density)
            // The header height is the status bar height plus 186dp, so a 24dp status bar gives a
            // 210dp header. It is keyed on statusHeight so it is recomputed if the inset changes.
            val headerHeight by remember(statusHeight) {
                derivedStateOf {
                    with(density) { statusHeight.toDp() } + 186.dp
                }
            }
            // Holds the measured pixel size of StuInfo. It stays IntSize.Zero until the first
            // layout pass.
            var headerSize by remember { mutableStateOf(IntSize.Zero) }
            // Both sides of the comparison are pixels. For example, with a 630px header, a scroll
            // of 630 keeps the white bar hidden and 631 shows it. Keying on headerSize builds a
            // new derived state whenever the header is remeasured.
            val isShowWhiteHead by remember(headerSize, scrollState) {
                derivedStateOf {
                    // 滚动超过头部高度后显示白色标题栏
                    scrollState.value > headerSize.height
                }
            }
            // Dark status bar icons are used only while the white bar is showing. Over the image
            // header the icons stay light, and the bar color is translucent white.
            InitSystemBar(
                darkIcons = isShowWhiteHead,
                color = Color.White.copy(alpha = 0.5f)
            )

            // Provides the view model to every section composable. WhiteHead and StuInfo read it
            // from here.
            JZJXViewModelScaffold(
                LocalStuReportViewModel provides viewModel
            ) {
                SwipeRefreshV2(Modifier.fillMaxSize(), LoadingState.IDLE, null) {
                    // The Box layers WhiteHead after the scrolling Column, so the bar is drawn on
                    // top of the content.
                    Box(Modifier.fillMaxSize()) {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .verticalScroll(scrollState),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The header gets a fixed height, and onSizeChanged feeds its real
                            // pixel size into headerSize for the white-bar threshold.
                            StuInfo(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(headerHeight)
                                    .onSizeChanged { headerSize = it },
                            )
                            // 成绩总览
                            ScoreGeneral()
                            // EmptyView receives the loading values of the score overview,
                            // situation analysis and history score sections.
                            EmptyView(Modifier.fillMaxWidth().weight(1f),
                                listOf(scoreGeneralState.loading,
                                    situAnalysisState.loading,
                                    historyScoreState.loading))
                            // 考情分析
                            SituAnalysis()
                            // 赋分等级分布
                            NceeHierarchy()
                            // 历次成绩
                            HistoryScore()
                            // The radar and question-detail sections are called without a
                            // modifier, unlike the sections that follow.
                            SubjectRadar()
                            QuestionScoreDetails()
                            // Padding is applied before background, so the 12dp gap above each
                            // section is left outside the white area and separates the cards.
                            KnowledgeAnalysis(modifier = Modifier
                                .padding(top = 12.dp)
                                .fillMaxWidth()
                                .background(Color.White)
                            )
                            // 答题详情
                            AnswerSheet(modifier = Modifier
                                .padding(top = 12.dp)
                                .fillMaxWidth()
                                .background(Color.White)
                            )
                            // 答案和审题
                            PaperClip(modifier = Modifier
                                .padding(top = 12.dp)
                                .fillMaxWidth()
                                .background(Color.White)
                            )
                            // 技巧培训
                            TrainingQuestion(modifier = Modifier
                                .padding(top = 12.dp)
                                .fillMaxWidth()
                                .background(Color.White)
                            )
                            // 微课复习
                            KnowledgeMicroCourse(modifier = Modifier
                                .padding(top = 12.dp)
                                .fillMaxWidth()
                                .background(Color.White)
                            )

                            //语文作文
                            if (internalState.isShowComposite) {
                                // The composition-report card is added only when the internal
                                // state enables it.
                                ReportCard(
                                    modifier = Modifier
                                        .padding(top = 12.dp)
                                        .fillMaxWidth()
                                        .background(Color.White),
                                    title = "作文报告",
                                    icon = R.drawable.ic_rpt_stu_composite,
                                    descContent = {
                                        Row(
                                            modifier = Modifier.composed {
                                                // 800ms 内的重复点击被忽略
                                                var lastClickTime by remember { mutableLongStateOf(0L) }
                                                // Modifier.composed gives this Row its own
                                                // remembered lastClickTime, which the clickable
                                                // lambda uses as a debounce.
                                                clickable(enabled = true, onClickLabel = null, role = null) {
                                                    val now = System.currentTimeMillis()
                                                    // The first tap passes because lastClickTime starts
                                                    // at 0. A tap 500ms later is dropped and one 900ms
                                                    // later is accepted. Dropped taps do not move
                                                    // lastClickTime, so they never extend the window.
                                                    if (now - lastClickTime >= 800L) {
                                                        // The time is recorded before navigating. In the
                                                        // call, the subject key falls back to -1 with no
                                                        // subject, and the tech flag is true only when the
                                                        // class-type key equals CLASS_TYPE_TECH (false when
                                                        // classType is null). The score is null when
                                                        // stuScoreOri does not parse as a number.
                                                        lastClickTime = now
                                                        // The exam's composition report for this student and
                                                        // subject; the score is the subject's original score.
                                                        HomeworkModuleRouter.startExamCompositePdf(
                                                            this@StuReportActivity,
                                                            internalState.examID,
                                                            internalState.stuID,
                                                            infoState.stuName,
                                                            internalState.classNum,
                                                            internalState.subject?.keyInt() ?: -1,
                                                            internalState.subject?.name,
                                                            internalState.classType?.keyInt() == FilterItemEntityV2.CLASS_TYPE_TECH,
                                                            scoreGeneralState.stuScoreOri.toDoubleOrNull()
                                                        )
                                                    }
                                                }
                                            },
                                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The "view" label and the arrow form the card's tap
                                            // target.
                                            Text(
                                                text = "查看",
                                                style = MaterialTheme.typography.bodyMedium
                                            )
                                            // The arrow is tinted with the bodyMedium text color
                                            // so it matches the label beside it.
                                            Icon(
                                                painter = painterResource(com.jalrenex.lib.R.drawable.ic_arrow_right),
                                                contentDescription = null,
                                                modifier = Modifier.size(8.dp),
                                                tint = MaterialTheme.typography.bodyMedium.color
                                            )
                                        }
                                    },
                                ) {
                                }
                            }

                            // Reserves space for the navigation bar so the last section can scroll
                            // clear of it.
                            Spacer(Modifier.padding(WindowInsets.navigationBars.asPaddingValues()))
                        }


                        // 顶部白色标题栏
                        WhiteHead(Modifier.fillMaxWidth(), isShowWhiteHead)
                    }
                }
                // Covers the screen while the internal state or the micro-course state reports
                // loading.
                LoadingMask(listOf(internalState.loading, micClsState.loading), false)
                // listOfNotNull drops filters that are not available. For example, with no
                // class-type filter, only the subject filter and its selection are passed.
                // Dismissing dispatches ShowSubjectFilter(false), which hides the dialog through
                // filterState.isShow.
                BottomFilterDialog(
                    isShow = filterState.isShow,
                    filters = listOfNotNull(filterState.subjectFilter, filterState.classTypeFilter),
                    selectedItems = listOfNotNull(filterState.subject, filterState.classType),
                    onSelected = { viewModel.dispatch(StuReportIntent.SelectFilter(it)) },
                    onDismiss = { viewModel.dispatch(StuReportIntent.ShowSubjectFilter(false)) },
                    onConfirm = { viewModel.dispatch(StuReportIntent.ConfirmFilter) },
                )
            }
        }
    }


    /**
     * Compact title bar that fades in once the header scrolls away. It shows the student's name, a
     * back action and the current subject as a filter entry.
     */
    @Composable
    private fun WhiteHead(modifier: Modifier = Modifier, isShow: Boolean) {
        // Reads the view model provided by the scaffold rather than taking it as a parameter.
        val viewModel = LocalStuReportViewModel.current
        val internalState by viewModel.internalState.collectAsState()
        val infoState by viewModel.infoState.collectAsState()
        AnimatedVisibility(
            isShow,
            modifier = modifier,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
            // The title repeats the header's "<name>'s score report" text so the context stays
            // visible after the header scrolls off.
            TitleBar(
                title = "${infoState.stuName}的成绩报告",
                onBack = { finish() },
                content = {
                    Row(
                        Modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = 16.dp)
                            .clickNoRipple {
                                // In assign mode, tapping the subject entry here does nothing and
                                // the filter dialog stays closed.
                                if (!viewModel.isModeAssign()) {
                                    viewModel.dispatch(StuReportIntent.ShowSubjectFilter(true))
                                }
                            },
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The filter icon and the subject text share FontContentColor to stand out
                        // against the white bar.
                        Icon(
                            painterResource(R.drawable.ic_rpt_filter),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = FontContentColor
                        )
                        // Shows "-" until a subject is selected in the internal state.
                        Text(
                            text = internalState.subject?.name ?: "-",
                            color = FontContentColor,
                            fontSize = 14.sp
                        )
                    }
                })
        }
    }


    /**
     * Image header of the report: a role-dependent background, a back arrow, the student's name,
     * the exam time and a subject picker. The rounded white strip at its bottom joins it to the
     * first section.
     */
    @Composable
    private fun StuInfo(modifier: Modifier = Modifier) {
        val viewModel = LocalStuReportViewModel.current
        val internalState by viewModel.internalState.collectAsState()
        val infoState by viewModel.infoState.collectAsState()
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // Teachers and students get different header images. Crop fills the whole header box
            // whatever the image's aspect ratio.
            Image(
                painterResource(
                    if (ClientUtil.isTeacher()) R.drawable.img_rpt_top_tch
                    else R.drawable.img_rpt_top_stu
                ),
                null,
                Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // The back arrow sits below the status bar, since the image runs under it. Tapping it
            // finishes the activity.
            Icon(
                painterResource(R.drawable.ic_arrow_left),
                contentDescription = null,
                modifier = Modifier
                    .statusBarsPadding()
                    .padding(16.dp)
                    .size(18.dp)
                    .clickNoRipple { finish() },
                tint = Color.White
            )
            // The text block is anchored to the bottom of the header, so a taller status bar only
            // adds empty space above it.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The title is left out while the name is blank, which avoids a lone "score
                // report" text before info loads.
                if (infoState.stuName.isNotBlank())
                    Text(
                        text = infoState.stuName + "的成绩报告",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium
                    )
                Row(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Shows the exam time as provided by infoState, prefixed with a "time" label.
                    Text(
                        text = "时间：" + infoState.time,
                        color = Color.White,
                        fontSize = 14.sp
                    )
                    // The weighted spacer pushes the subject picker to the right edge.
                    Spacer(Modifier.weight(1f))
                    // The subject picker opens the filter dialog. Unlike the white bar's entry,
                    // this one has no assign-mode check.
                    Row(
                        Modifier
                            .clickable {
                                viewModel.dispatch(StuReportIntent.ShowSubjectFilter(true))
                            },
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.Bottom
                    ) {
                        Text(
                            text = internalState.subject?.name ?: "-",
                            color = Color.White,
                            fontSize = 14.sp
                        )
                        Icon(
                            painterResource(R.drawable.ic_drop_down),
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = Color.White
                        )
                    }
                }
                // A 16dp white strip with rounded top corners, drawn over the bottom of the image,
                // so the content below appears to start as a rounded card.
                Spacer(
                    Modifier
                        .fillMaxWidth()
                        .height(16.dp)
                        .background(
                            color = Color.White,
                            shape = RoundedCornerShape(
                                topStart = 16.dp,
                                topEnd = 16.dp
                            )
                        )
                )
            }
            // Debug builds overlay a label naming which mode checks are true. Several can apply at
            // once and are appended in order: union, new college entrance exam, assigned score.
            if (ClientUtil.isDebug()) {
                val testInfo = buildString {
                    append("测试信息：")
                    if (viewModel.isModeUnion()) {
                        append("联考")
                    }
                    if (viewModel.isModeNew()) {
                        append("新高考")
                    }
                    if (viewModel.isModeAssign()) {
                        append("赋分")
                    }
                }
                // The debug label is pinned to the top-right corner, below the status bar.
                Text(
                    text = testInfo,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .statusBarsPadding(),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
