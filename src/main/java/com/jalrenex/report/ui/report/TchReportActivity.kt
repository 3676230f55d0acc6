/*
 * Builds a score report screen in Compose: an activity-scoped kernel view model (TchReportVM) and
 * seven module view models are created together, then handed to an Init intent built from the
 * launch extras "mode" and "statID". The same instances are also published through composition
 * locals, and the private composables here read them that way. Layout takes one of three branches:
 * an empty view, a single landscape module chosen by a string key, or a portrait body. The
 * portrait body has tabs, a navigation stack that follows kernalState.currentNav, and a loading
 * mask that combines the current module's section states. Dialogs are drawn above the layout, and
 * their results go back to the kernel as intents.
 */
package com.jalrenex.report.ui.report

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberNavBackStack
import androidx.navigation3.ui.NavDisplay
import androidx.compose.runtime.LaunchedEffect
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.JZJXViewModelScaffold
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.dialog.LoadingMask
import com.jalrenex.lib.ui.filter.BottomFilterDialog
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.widget.CustomTabRowDefaults
import com.jalrenex.lib.ui.widget.EmptyView
import com.jalrenex.lib.ui.widget.TabIndicator
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.getIntOrNull
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.dialog.SwipeHintDialog
import com.jalrenex.report.driver.report.TchReportIntent
import com.jalrenex.report.ui.report.cls.SubjectAvgDist
import com.jalrenex.report.ui.report.research.ClassAvgDist
import com.jalrenex.report.ui.report.research.RatioSitu
import com.jalrenex.report.ui.report.research.TopStudent
import com.jalrenex.report.ui.report.school.NceeHierarchy
import com.jalrenex.report.ui.report.school.OnlineSitu
import com.jalrenex.report.ui.report.school.ScoreGeneral
import com.jalrenex.report.ui.report.union.BalanceAnalysis
import com.jalrenex.report.ui.report.union.ClassCompete
import com.jalrenex.report.ui.report.union.ScoreDist
import com.jalrenex.report.ui.report.union.TotalCompete
import com.jalrenex.report.ui.report.union.UnionBalancePopUp
import com.jalrenex.report.ui.report.school.SchoolBalancePopUp
import com.jalrenex.report.vm.LocalClassViewModel
import com.jalrenex.report.vm.LocalCommentViewModel
import com.jalrenex.report.vm.LocalCourseViewModel
import com.jalrenex.report.vm.LocalResearchViewModel
import com.jalrenex.report.vm.LocalSchoolViewModel
import com.jalrenex.report.vm.LocalStudentViewModel
import com.jalrenex.report.vm.LocalTchViewModel
import com.jalrenex.report.vm.LocalUnionViewModel
import com.jalrenex.report.vm.tch.ClassVM
import com.jalrenex.report.vm.tch.CommentVM
import com.jalrenex.report.vm.tch.CourseVM
import com.jalrenex.report.vm.tch.ResearchVM
import com.jalrenex.report.vm.tch.SchoolVM
import com.jalrenex.report.vm.tch.StudentVM
import com.jalrenex.report.vm.tch.TchReportVM
import com.jalrenex.report.vm.tch.UnionVM

/**
 * Activity whose whole UI comes from the single setContent call in onCreate; there are no fields,
 * and all state lives in the view models or in remembered Compose state.
 */
class TchReportActivity : ComposeActivity() {

    /**
     * Orientation is read from LocalConfiguration on each composition, so every branch below that
     * uses isLandscape or isPortrait follows the current configuration rather than a stored flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val configuration = LocalConfiguration.current
            val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            val isPortrait = !isLandscape

            // viewModel() is scoped to this activity, so repeated compositions get the same
            // instances. These are the objects passed into Init and provided through the locals
            // below, so every module screen shares them with the kernel.
            val tVm = viewModel<TchReportVM>()
            val kernalState by tVm.kernalState.collectAsState()
            val permissionState by tVm.permissionState.collectAsState()
            val schoolFilterState by tVm.schoolFilterState.collectAsState()
            // Keyed on the permissionState object, so a new state emission rebuilds the derived
            // value. Only LoadingState.EMPTY counts as empty; every other loading state falls
            // through to the landscape or portrait branch.
            val isEmpty by remember(permissionState) {
                derivedStateOf { permissionState.loadingState == LoadingState.EMPTY }
            }

            val uVm = viewModel<UnionVM>()
            val sVm = viewModel<SchoolVM>()
            val rVm = viewModel<ResearchVM>()
            val cVm = viewModel<ClassVM>()
            val coVm = viewModel<CourseVM>()
            val cmVm = viewModel<CommentVM>()
            val stVm = viewModel<StudentVM>()

            // 各模块滚动状态统一管理
            val uScrollState = rememberScrollState()
            // Created at this level, each state outlives whichever module screen currently uses
            // it. ReportBody also reads all six together to decide whether the info header is
            // visible.
            val sScrollState = rememberScrollState()
            val rScrollState = rememberScrollState()
            val cScrollState = rememberScrollState()
            val coScrollState = rememberScrollState()
            val cmScrollState = rememberScrollState()

            // A lifecycle observer added after creation is still sent ON_CREATE as it catches up
            // to the current state. This block therefore runs when the effect enters composition,
            // not on every recomposition.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                //切换报告模式
                val mode = intent.extras?.getIntOrNull("mode")
                // A missing statID becomes -1; for example, an intent carrying only mode=2
                // dispatches Init(2, -1, ...). Unlike mode, its absence does not end the activity.
                val statId = intent.extras?.getIntOrNull("statID") ?: -1

                // Only mode is required. Init receives all seven module view models so the kernel
                // can start and coordinate their loading.
                if (mode != null) {
                    tVm.dispatch(
                        TchReportIntent.Init(
                            mode,
                            statId,
                            uVm, sVm, rVm, cVm, coVm, cmVm, stVm
                        )
                    )
                } else {
                    // Without a mode no Init is dispatched at all; the user sees a toast and the
                    // activity closes.
                    ToastCompose.showShort(this@TchReportActivity, "报告模式错误")
                    finish()
                }
            }

            InitSystemBar(isPortrait, color = Color.White.copy(alpha = 0.5f))

            // Each provides entry makes one view model reachable as LocalXxxViewModel.current.
            // That is how Info, ReportBody, LoadingGroup and LandscapeModule reach them without
            // parameters, and it also lets the module screens and popups share the same instances.
            JZJXViewModelScaffold(
                    LocalTchViewModel provides tVm,
                    LocalUnionViewModel provides uVm,
                    LocalSchoolViewModel provides sVm,
                    LocalResearchViewModel provides rVm,
                    LocalClassViewModel provides cVm,
                    LocalCourseViewModel provides coVm,
                    LocalCommentViewModel provides cmVm,
                    LocalStudentViewModel provides stVm
            ) {
                // Debug builds log every time this scope finishes a recomposition, which helps
                // spot needless recomposition from the many collected flows.
                SideEffect { if (ClientUtil.isDebug) { Log.i("Recompose", "re Base") } }

                Column(modifier = Modifier.fillMaxSize()) {
                    // The special title is used only when both conditions hold. In portrait the
                    // title stays "成绩报告" even if landscapeModule still holds
                    // "school_ncee_hierarchy".
                    val title = if (isLandscape && kernalState.landscapeModule == "school_ncee_hierarchy") {
                        "高考层级分析详情"
                    } else {
                        "成绩报告"
                    }

                    // Back from the title bar follows the same rule as the BackHandler below: in
                    // landscape it only requests portrait orientation, and it finishes the
                    // activity only in portrait. Status bar padding is applied only in portrait.
                    TitleBar(
                        title = title,
                        onBack = {
                            if (isLandscape)
                                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            else
                                finish()
                        },
                        statusBarPadding = isPortrait
                    )

                    // The order of the branches matters: isEmpty is checked first, so an EMPTY
                    // permission state shows EmptyView even while the device is in landscape.
                    when {
                        isEmpty -> {
                            EmptyView(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .background(Color.White)
                            )
                        }
                        // Landscape shows one full module selected by kernalState.landscapeModule,
                        // with no tabs, no info header and no loading mask.
                        isLandscape -> {
                            LandscapeModule()
                        }
                        else -> {
                            // weight(1f) gives the Box all height left under the title bar. Inside
                            // it, the loading overlay is stacked over the report body.
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                            ) {
                                ReportBody(
                                    uState = uScrollState,
                                    sState = sScrollState,
                                    rState = rScrollState,
                                    cState = cScrollState,
                                    coState = coScrollState,
                                    cmState = cmScrollState
                                )
                                // Declared after ReportBody, so it is drawn on top of the body and
                                // can cover it while sections are loading.
                                LoadingGroup()
                            }
                        }
                    }
                }

                /** 联考平衡分析弹窗 */
                UnionBalancePopUp()
                /** 校内平衡分析弹窗 */
                SchoolBalancePopUp()
                /** 手势提示框 */
                SwipeHintDialog()
                /** 选择学校 */
                BottomFilterDialog(
                    isShow = schoolFilterState.isShow,
                    filters = listOfNotNull(schoolFilterState.schoolFilter),
                    selectedItems = listOfNotNull(schoolFilterState.school),
                    title = "选择学校",
                    onSelected = { school ->
                        tVm.dispatch(TchReportIntent.SelectSchool(school))
                    },
                    onDismiss = {
                        tVm.dispatch(TchReportIntent.ShowSchoolFilter(false))
                    },
                    onConfirm = { tVm.dispatch(TchReportIntent.ConfirmSchoolFilter) },
                )
            }

            // 底栏返回
            BackHandler {
                // The same rule as the title bar's back: landscape first returns to portrait, so a
                // second back press (now in portrait) closes the activity.
                if(isLandscape)
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                else
                    finish()
            }
        }
    }

    /**
     * Header with the report name and time from infoState. Debug builds add one extra line
     * describing the active modes and the current navigation key.
     */
    @Composable
    private fun Info(modifier: Modifier = Modifier) {
        val vm = LocalTchViewModel.current
        val infoState by vm.infoState.collectAsState()
        val kernalState by vm.kernalState.collectAsState()

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {

            Text(
                text = infoState.name,
                fontSize = 16.sp,
                color = fontTitleColor
            )

            Text(
                text = "时间：${infoState.time}",
                fontSize = 12.sp,
                color = fontContentColor
            )

            if (ClientUtil.isDebug) {
                val txt = buildString {
                    append("测试信息：")

                    // The three checks are independent, so several labels can stack. For example,
                    // a union assigned-score report in debug shows "测试信息：联考赋分" followed by the
                    // navigation key.
                    if (vm.isModeUnion())
                        append("联考")
                    if (vm.isModeNew())
                        append("新高考")
                    if (vm.isModeAssign())
                        append("赋分")

                    // The navigation key is appended through its string form, with no separator
                    // after the mode labels.
                    append(kernalState.currentNav)
                }

                Text(text = txt, fontSize = 10.sp)
            }
        }
    }

    /**
     * Portrait body: an animated info header, the tab row, a divider, and a NavDisplay whose
     * single entry follows kernalState.currentNav. The hoisted scroll states are passed in so each
     * module screen keeps its own position.
     */
    @Composable
    private fun ReportBody(
        modifier: Modifier = Modifier,
        uState: ScrollState,
        sState: ScrollState,
        rState: ScrollState,
        cState: ScrollState,
        coState: ScrollState,
        cmState: ScrollState,
    ) {
        // The stack starts at TchReportNav.None, which renders an empty entry. Nothing
        // module-specific shows until replaceWithCurrentNav applies the view model's current navigation
        // key.
        val backStack = rememberNavBackStack(TchReportNav.None)
        val vm = LocalTchViewModel.current
        // The State object is kept undelegated so it can be handed to ShowInfoPredicate and
        // replaceWithCurrentNav, which read the kernel state themselves. The delegated kernalState
        // is used only where a plain value is needed, such as the effect key.
        val kernal = vm.kernalState.collectAsState()
        val kernalState by kernal
        val indicatorState by vm.indicatorState.collectAsState()

        // derivedStateOf re-runs the predicate whenever a scroll value or kernel state it reads
        // changes, but it notifies readers only when the Boolean result flips. Scrolling pixel by
        // pixel therefore does not recompose this Column.
        val isShowInfo by remember(uState, sState, rState, cState, coState, cmState) {
            derivedStateOf { ShowInfoPredicate(uState, sState, rState, cState, coState, cmState, kernal)() }
        }

        SideEffect { if (ClientUtil.isDebug) { Log.i("Recompose", "re Parent") } }

        // The effect restarts whenever currentNav changes, cancelling any previous run, so the
        // stack always catches up to the newest key.
        LaunchedEffect(kernalState.currentNav) { replaceWithCurrentNav(backStack, kernal) }

        Column(modifier = modifier) {
            AnimatedVisibility(isShowInfo) {
                Info(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(16.dp)
                )
            }

            Spacer(modifier = Modifier.height(4.dp))

            TabIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .onGloballyPositioned {
                        // Reports the tab row's window position on every layout pass where it
                        // moves, for example when the info header animates in and pushes the row
                        // down. The kernel therefore always holds the current offset.
                        vm.dispatch(TchReportIntent.ChangeIndicatorOffset(it.localToWindow(Offset.Zero)))
                    }
                    .onSizeChanged {
                        // The size is reported in pixels, converted to floats to fit a geometry
                        // Size.
                        vm.dispatch(TchReportIntent.ChangeIndicatorSize(Size(it.width.toFloat(), it.height.toFloat())))
                    },
                titles = indicatorState.tabList.map { it.name },
                selectedIndex = indicatorState.currentIndex,
                onClick = { index ->
                    val next = indicatorState.tabList[index]
                    vm.dispatch(TchReportIntent.SelectIndicator(index, next))

                    if (ClientUtil.isDebug){
                        // Tapping a tab never touches backStack directly. The screen changes only
                        // if SelectIndicator results in a new kernalState.currentNav, which
                        // relaunches the effect above.
                        Log.i("TchNav", "change -> ${next.navKey}")
                    }
                },
                backgroundColor = Color.White,
                indicator = { tabPositions ->
                    Box(
                        modifier = CustomTabRowDefaults
                            .indicatorOffset(Modifier, tabPositions[indicatorState.currentIndex])
                    ) {
                        // The indicator is a centred 40×2 dp rounded bar in the primary colour,
                        // placed in the slot of the tab at indicatorState.currentIndex.
                        Spacer(
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(40.dp, 2.dp)
                                .background(MaterialTheme.colorScheme.primary, CircleShape)
                        )
                    }
                }
            )

            HorizontalDivider(thickness = 0.5.dp, color = colorLine)

            // Each key maps to its module screen with that module's hoisted scroll state. None and
            // Student render nothing, so an area with no content is shown until a real key is
            // applied.
            val entryProvider = entryProvider<NavKey> {
                entry<TchReportNav.None> { }
                entry<TchReportNav.Union> { UnionScreen(uState) }
                entry<TchReportNav.School> { SchoolScreen(sState) }
                entry<TchReportNav.Research> { ResearchScreen(rState) }
                entry<TchReportNav.HeadClass> { ClassScreen(cState) }
                entry<TchReportNav.Course> { CourseScreen(coState) }
                entry<TchReportNav.Comment> { CommentScreen(cmState) }
                entry<TchReportNav.Student> { }
            }

            // onBack does nothing, so NavDisplay never pops anything itself. Back is handled by
            // the activity's BackHandler and the title bar, and in this method the stack is
            // changed only by replaceWithCurrentNav.
            NavDisplay(
                backStack = backStack,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                onBack = { },
                entryProvider = entryProvider
            )
        }
    }

    /**
     * Maps the kernel's landscapeModule string to one full-screen chart. Several composables share
     * simple names across packages, so those are fully qualified; for example, "union_score_dist"
     * and "research_score_dist" render different ScoreDist screens. An unmatched string renders
     * nothing, leaving blank space under the title bar.
     */
    @Composable
    private fun LandscapeModule() {
        val vm = LocalTchViewModel.current
        val state by vm.kernalState.collectAsState()

        when (state.landscapeModule) {
            "union_balance_analysis" -> BalanceAnalysis()
            "school_online_situ" -> OnlineSitu()
            "research_top_stu" -> TopStudent()
            "union_score_dist" -> ScoreDist()
            "union_total_complete" -> TotalCompete()
            "school_ncee_hierarchy" -> NceeHierarchy()
            "class_subject_avg" -> SubjectAvgDist()
            "research_class_subject_avg" -> ClassAvgDist()
            "research_score_dist" -> com.jalrenex.report.ui.report.research.ScoreDist()
            "school_balance_analysis" -> com.jalrenex.report.ui.report.school.BalanceAnalysis()
            "research_ratio_situ" -> RatioSitu()
            "research_online_situ" -> com.jalrenex.report.ui.report.research.OnlineSitu()
            "school_score_dist" -> com.jalrenex.report.ui.report.school.ScoreDist()
            "school_ratio_situ" -> com.jalrenex.report.ui.report.school.RatioSitu()
            "school_score_general" -> ScoreGeneral()
            "school_class_score_avg" -> com.jalrenex.report.ui.report.school.ClassAvgDist()
            "union_class_complete" -> ClassCompete()
            else -> {}
        }
    }

    /**
     * Collects the loading state of every section in every module, then passes LoadingMask only
     * the list for the current navigation key. Because all of these flows are collected whatever
     * the key, a change in any of them recomposes this function.
     */
    @Composable
    private fun LoadingGroup() {
        val vm = LocalTchViewModel.current
        val kernalState by vm.kernalState.collectAsState()
        val indicatorState by vm.indicatorState.collectAsState()
        val internalState by vm.internalState.collectAsState()

        val uVm = LocalUnionViewModel.current
        val uScoreDist by uVm.scoreDistState.collectAsState()
        val uTotalCompete by uVm.totalCompeteState.collectAsState()
        val uSubjectCompete by uVm.subjectCompeteState.collectAsState()
        val uClassCompete by uVm.classCompeteState.collectAsState()
        val uBalance by uVm.balanceState.collectAsState()
        val uHighScoreMass by uVm.highScoreMassState.collectAsState()

        val sVm = LocalSchoolViewModel.current
        val sScoreDist by sVm.scoreDistState.collectAsState()
        val sCmGeneral by sVm.combinationGeneralState.collectAsState()
        val sClassAvgDist by sVm.classAvgDistState.collectAsState()
        val sOnlineSitu by sVm.onlineSituState.collectAsState()
        val sRatioSitu by sVm.ratioSituState.collectAsState()
        val sScoreGeneral by sVm.scoreGeneralState.collectAsState()
        val sBalance by sVm.balanceState.collectAsState()

        val rVm = LocalResearchViewModel.current
        val rScoreDist by rVm.scoreDistState.collectAsState()

        val cVm = LocalClassViewModel.current
        val cScoreGeneral by cVm.scoreGeneralState.collectAsState()
        val cSubjectAvgDist by cVm.subjectAvgDistState.collectAsState()
        val cProsCons by cVm.prosConsSubjectsState.collectAsState()
        val cRatio by cVm.ratioState.collectAsState()
        val cTopStu by cVm.topStuState.collectAsState()
        val cKnowledge by cVm.cKnowledgeAnalysisState.collectAsState()

        val coVm = LocalCourseViewModel.current
        val coScoreGeneral by coVm.scoreGeneralState.collectAsState()
        val coRatio by coVm.ratioState.collectAsState()
        val coTopStu by coVm.topStuState.collectAsState()

        val cmVm = LocalCommentViewModel.current
        val pDifficultyAnalysis by cmVm.pDifficultyAnalysisState.collectAsState()
        val pClassComment by cmVm.pClassCommentState.collectAsState()
        val pClassScoreRate by cmVm.pClassScoreRateState.collectAsState()
        val pTrainingQuestion by cmVm.pTrainingQuestionState.collectAsState()
        val pEvolutionArea by cmVm.pEvolutionAreaState.collectAsState()

        // Every list starts with the kernel's own internal loading state, followed by that
        // module's sections. For example, on Course the mask receives four entries: internal,
        // score general, ratio and top students.
        val loadingList = when (kernalState.currentNav) {
            TchReportNav.Union -> listOf(
                internalState.loadingState,
                uScoreDist.loadingState,
                uTotalCompete.loadingState,
                uSubjectCompete.loadingState,
                uClassCompete.loadingState,
                uBalance.loadingState,
                uHighScoreMass.loadingState
            )
            TchReportNav.School -> listOf(
                internalState.loadingState,
                sScoreDist.loadingState,
                sCmGeneral.loadingState,
                sClassAvgDist.loadingState,
                sOnlineSitu.loadingState,
                sRatioSitu.loadingState,
                sScoreGeneral.loadingState,
                sBalance.loadingState
            )
            // Research contributes only its score distribution state besides the internal one,
            // even though ResearchVM drives other research screens.
            TchReportNav.Research -> listOf(
                internalState.loadingState,
                rScoreDist.loadingState
            )
            TchReportNav.HeadClass -> listOf(
                internalState.loadingState,
                cScoreGeneral.loadingState,
                cSubjectAvgDist.loadingState,
                cProsCons.loadingState,
                cRatio.loadingState,
                cTopStu.loadingState,
                cKnowledge.loadingState
            )
            TchReportNav.Course -> listOf(
                internalState.loadingState,
                coScoreGeneral.loadingState,
                coRatio.loadingState,
                coTopStu.loadingState,
            )
            TchReportNav.Comment -> listOf(
                internalState.loadingState,
                pDifficultyAnalysis.loadingState,
                pClassComment.loadingState,
                pClassScoreRate.loadingState,
                pTrainingQuestion.loadingState,
                pEvolutionArea.loadingState,
            )
            // Student adds nothing beyond the internal state, the same as None and any other key
            // handled by the else branch.
            TchReportNav.Student -> listOf(internalState.loadingState)
            else -> listOf(internalState.loadingState)
        }

        // LoadingMask receives the states in the order listed above, internal state first.
        LoadingMask(loadingList)
    }
}
