package com.selrito.jzjx.commonlib.vm.report

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.bean.BaseData
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.data.server.report.ReportClsBean
import com.selrito.jzjx.commonlib.data.server.report.ReportKnowledgeAnalysisBean
import com.selrito.jzjx.commonlib.data.server.report.ReportQuDifficultyAnalysisBean
import com.selrito.jzjx.commonlib.data.server.report.ReportStuLevelDistBeanV2
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectBean
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectClsScoreRateBean
import com.selrito.jzjx.commonlib.data.server.report.ReportTopStuDistributionBean
import com.selrito.jzjx.commonlib.drive.report.ReportExtendQuEntity
import com.selrito.jzjx.commonlib.drive.report.ReportIntent
import com.selrito.jzjx.commonlib.drive.report.ReportUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ReportVM(app: Application) : ComposeViewModel(app) {
    /**
     * Holds loading state, exam header fields, filter lists and panel visibility for the whole
     * report screen.
     */
    val internalState =
        MutableStateFlow(ReportUiState.InternalState())

    val stuState = MutableStateFlow(ReportUiState.ReportStuState())

    //总览数据状态管理
    val rptGeneralState = MutableStateFlow<List<TableRowEntity>>(listOf())


    //模块1 有效分析

    //班级得分率分析

    //班级平均分数柱状图
    val rptSubjectAvgState = MutableStateFlow<AAOptions?>(null)

    //班级优劣势分析
    val rptSubjectProsConsState = MutableStateFlow<AAOptions?>(null)

    //学生分数层次
    val rptStuLevelDistState = MutableStateFlow<AAOptions?>(null)

    //模块1.3 优秀学生分析

    //优秀学生优劣势分析 表格数据
    val rptTopStuDistState = MutableStateFlow<List<TableRowEntity>>(listOf())

    //模块1.4 重点学生分析

    //重点学生表格数据源
    val rptStuKeyPointState = MutableStateFlow<List<TableRowEntity>>(listOf())


    //模块1.5 知识点分析

    //知识点分析数据

    val rptKnowledgeAnalysisState = MutableStateFlow<List<TableRowEntity>>(listOf())

    //难度分析状态管理

    //难度分析 表格数据
    val rptDifficultyAnalysisState = MutableStateFlow<List<TableRowEntity>>(listOf())

    //模块2 错题统计
    val rptClsQuAnalysisState = MutableStateFlow<List<TableRowEntity>>(listOf())

    //模块3 入围线
    //得分率统计

    //得分率统计表格数据源
    val rptQuClsScoreRateTableState = MutableStateFlow<List<TableRowEntity>>(listOf())

    //得分率统计柱状图图表数据源
    val rptQuClsScoreRateChartState = MutableStateFlow<AAOptions?>(null)

    //得分率统计是否显示表格（否则显示图表）
    val isShowQuClsScoreRateTable = MutableStateFlow(true)

    // 原始数据结构
    val stuLevelDistBeanState = MutableStateFlow<ReportStuLevelDistBeanV2?>(null)
    val topStuDistBeanState = MutableStateFlow<ReportTopStuDistributionBean?>(null)
    val knowledgeAnalysisBeanState =
        MutableStateFlow<ReportKnowledgeAnalysisBean?>(null)
    val difficultyAnalysisBeanState =
        MutableStateFlow<ReportQuDifficultyAnalysisBean?>(null)
    val quClsScoreRateBeanState =
        MutableStateFlow<ReportSubjectClsScoreRateBean?>(null)
    /**
     * The selected-class and subject data are held here so switching filters can reuse already
     * fetched data instead of asking the server again.
     */
    private var cacheClass: ReportClsBean? = null

    //扩展题
    private val cacheExtendQuList = mutableListOf<ReportExtendQuEntity>()
    val extendQuestionState =
        MutableStateFlow(ReportUiState.ExtendQuestionState())

    //进化路径
    val evolutionState = MutableStateFlow(ReportUiState.EvolutionState())

    //数据缓存
    private val cacheSubject = hashMapOf<String, ReportSubjectBean>()

    // 报表数据缓存
    private val rptCache = hashMapOf<String, BaseData>()

    /**
     * All UI events enter here; the filter panel show and hide, expand and chart toggle intents
     * only flip a flag in state, and the rest go to the helpers below.
     */
    fun dispatch(intent: ReportIntent) {
        when (intent) {
            is ReportIntent.Init -> {
                init(intent.statID, intent.examID, intent.name, intent.time, intent.isDisplayRank)
            }

            is ReportIntent.SelectedMode -> {
                selectMode(intent.mode)
            }

            is ReportIntent.SelectedFilter -> {
                selectedFilter(intent.parentID, intent.childID)
            }

            is ReportIntent.ShowClassFilter -> {
                internalState.value = internalState.value.copy(isClassShow = intent.isShow)
            }

            is ReportIntent.ConfirmClassFilter -> {
                confirmClassFilter()
            }

            is ReportIntent.UpdateExpandQuHeight -> {
                updateQuHeight(intent.uid, intent.height)
            }

            is ReportIntent.ExpandQuestion -> {
                extendQuestionState.value = extendQuestionState.value.copy(isExpand = intent.isExpand)
            }

            is ReportIntent.ExpandEvolution -> {
                evolutionState.value = evolutionState.value.copy(isExpand = intent.isExpand)
            }

            is ReportIntent.ShowSubjectFilter -> {
                internalState.value = internalState.value.copy(isSubjectShow = intent.isShow)
            }

            is ReportIntent.ConfirmSubjectFilter -> {
                confirmSubjectFilter()
            }

            is ReportIntent.ChangeQuClsScoreRate -> {
                // Action 0 shows the table; any other value switches to the chart.
                isShowQuClsScoreRateTable.value = intent.action == 0
            }
        }
    }

    private fun init(statID: Int, examID: Int, name: String, time: String, isDisplayRank: Boolean) {
        // The four requests run one after another in this coroutine, since the subject requests
        // need the class name taken from the class filter result.
        viewModelScope.launch {
            internalState.value = internalState.value.copy(state = LoadingState.Loading())
            val classBean = requestClassBean(statID)
            val classFilterEntity = requestClassFilter(statID)
            // The first class in the filter list, not the selected one, decides which class the
            // subject data and subject filter are fetched for; with an empty list this is null and
            // both requests go out without a class.
            val firstClassNum = classFilterEntity.filterItemList.firstOrNull()?.name
            val subjectBean = requestSubjectBean(statID, firstClassNum)
            val subjectFilterEntity = requestSubjectFilter(statID, firstClassNum)
            // Only the case where both class and subject requests succeed counts as Success; every
            // other combination, including both failing, falls through to Empty.
            val state = if (!classBean.isSuccess && subjectBean.isSuccess) {
                LoadingState.Empty()
            } else if (classBean.isSuccess && subjectBean.isSuccess) {
                LoadingState.Success()
            } else if (classBean.isSuccess && !subjectBean.isSuccess) {
                LoadingState.Empty()
            } else {
                LoadingState.Empty()
            }
            // The header shows the selected filter items, which may differ from the first item
            // used for the subject request; with no selected item the class name becomes "" and
            // the subject ID becomes -1.
            val firstClassFilterItem = classFilterEntity.filterItemList.firstOrNull {
                it.isSelected
            }
            val firstSubjectFilterItem = subjectFilterEntity.filterItemList.firstOrNull {
                it.isSelected
            }
            // The whole header state is written in one copy, so observers never see a new statID
            // next to the old class or subject, and mode is reset to 0 on every init.
            internalState.value = internalState.value.copy(
                state = state,
                statID = statID,
                examID = examID,
                subjectID = firstSubjectFilterItem?.id ?: -1,
                examName = name,
                isDisplayRank = isDisplayRank,
                examTime = "时间：${FormatUtil.timeStampToStamp(time, format = "yyyy-MM-dd")}",
                className = firstClassFilterItem?.name ?: "",
                subject = firstSubjectFilterItem?.name ?: "",
                classFilterEntity = classFilterEntity,
                subjectFilterEntity = subjectFilterEntity,
                mode = 0
            )
            // This runs only after internalState holds the new statID and filters, which the class
            // report refresh is expected to read.
            refreshClassReport()
        }
    }
}
