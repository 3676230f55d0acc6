/*
 * Drives an exam report screen: it turns ReportIntent events into report requests through
 * ApiReportManager and converts the replies into table rows and AAChart options, each published on
 * its own MutableStateFlow. dispatch routes every intent. init loads the class and subject
 * filters, writes the chosen ids into internalState and then launches refreshClassReport. After
 * that, the selected mode or indicator index decides whether refreshClassReport, refreshComment or
 * refreshStudent rebuilds its section. Every request method reads statID, classNum and subjectID
 * from internalState when it runs, so that state must be written before a refresh is launched.
 * Replies are cached in rptCache and cacheSubject, but only successful ones are reused, and every
 * build method returns an empty list or null on failure so the matching section is cleared.
 */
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
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.entity.FilterItemEntity
import com.selrito.jzjx.commonlib.utils.LogUtil
import com.jalrenex.lib.bean.toExceptionBean
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import com.selrito.jzjx.commonlib.data.server.report.ReportClsSubjectProsConsBean
import com.selrito.jzjx.commonlib.data.server.report.ReportGeneralBean
import com.selrito.jzjx.commonlib.data.server.report.ReportSubjectAvgChartBean
import com.selrito.jzjx.commonlib.data.server.report.ReportClsQuAnalysisBean
import com.selrito.jzjx.commonlib.data.server.report.ReportExtendQuBean
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.ui.whiteF9
import com.jalrenex.lib.ui.widget.table.TableCellEntity
import com.jalrenex.lib.util.extension.display
import com.selrito.jzjx.commonlib.data.server.report.ReportEvolutionBean
import com.selrito.jzjx.commonlib.data.server.report.ReportStuListBean
import com.selrito.jzjx.commonlib.utils.toPercent
import androidx.compose.ui.graphics.toArgb
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AAStyle
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent2
import com.selrito.jzjx.commonlib.utils.toHexColor
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartLineDashStyleType
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartSymbolType
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AADataLabels
import com.github.aachartmodel.aainfographics.aaoptionsmodel.AATooltip
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import com.jalrenex.lib.ui.space1x
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.fontDescColor
import com.selrito.jzjx.commonlib.utils.displayQuNumber
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.random.Random
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.ui.widget.table.TableEntity
import com.selrito.jzjx.commonlib.R

/**
 * ViewModel whose public MutableStateFlows are the screen's data sources; the private request
 * methods feed the private build methods, whose results are written into those flows.
 */
class ReportVM(app: Application) : ComposeViewModel(app) {
    /**
     * Central screen state: loading and page state, exam ids, the selected class and subject, the
     * class and subject filters, the mode and the indicator index. Every request method builds its
     * query and cache key from the values held here.
     */
    val internalState =
        MutableStateFlow(ReportUiState.InternalState())

    /**
     * Student table state; refreshStudent writes stuList, and buildStudent writes columnWidths to
     * match the title row it builds.
     */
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
    /**
     * Like the other raw-bean flows below, it is written only when its build method gets a
     * successful, non-empty reply, so after a failure it keeps the last good bean.
     */
    val topStuDistBeanState = MutableStateFlow<ReportTopStuDistributionBean?>(null)
    /**
     * Set by buildKnowledgeAnalysis only when the reply succeeds and its list is non-empty.
     */
    val knowledgeAnalysisBeanState =
        MutableStateFlow<ReportKnowledgeAnalysisBean?>(null)
    /**
     * Set by buildDifficultyAnalysis only when the reply succeeds and its analysis list is
     * non-empty.
     */
    val difficultyAnalysisBeanState =
        MutableStateFlow<ReportQuDifficultyAnalysisBean?>(null)
    /**
     * Set by buildQuClsScoreRateTable; buildQuClsScoreRateChart reads the same cached reply but
     * does not write this flow.
     */
    val quClsScoreRateBeanState =
        MutableStateFlow<ReportSubjectClsScoreRateBean?>(null)
    /**
     * requestClassBean returns this bean only while isSuccess() is true; in every other case it
     * goes to the network.
     */
    private var cacheClass: ReportClsBean? = null

    //扩展题
    private val cacheExtendQuList = mutableListOf<ReportExtendQuEntity>()
    /**
     * Holds a copy of cacheExtendQuList; refreshComment and updateQuHeight edit the mutable list
     * first and then publish a fresh toList() copy here.
     */
    val extendQuestionState =
        MutableStateFlow(ReportUiState.ExtendQuestionState())

    //进化路径
    val evolutionState = MutableStateFlow(ReportUiState.EvolutionState())

    //数据缓存
    private val cacheSubject = hashMapOf<String, ReportSubjectBean>()

    // 报表数据缓存
    private val rptCache = hashMapOf<String, BaseData>()

    /**
     * Single entry point for the UI. The show/hide, expand and chart-toggle intents only copy
     * state synchronously, while the others call methods that launch coroutines or start
     * refreshes.
     */
    fun dispatch(intent: ReportIntent) {
        when (intent) {
            is ReportIntent.Init -> {
                // Passes the raw time string through to init, which formats it as a date using the
                // yyyy-MM-dd pattern.
                init(intent.statID, intent.examID, intent.name, intent.time, intent.isDisplayRank)
            }

            is ReportIntent.SelectedMode -> {
                selectMode(intent.mode)
            }

            is ReportIntent.SelectedFilter -> {
                // Only forwards the ids as an event; the selection is applied later by
                // ConfirmClassFilter or ConfirmSubjectFilter.
                selectedFilter(intent.parentID, intent.childID)
            }

            is ReportIntent.ShowClassFilter -> {
                // Toggles only the class panel's visibility; the chosen class takes effect only
                // through ConfirmClassFilter.
                internalState.value = internalState.value.copy(isClassShow = intent.isShow)
            }

            is ReportIntent.ConfirmClassFilter -> {
                confirmClassFilter()
            }

            is ReportIntent.UpdateExpandQuHeight -> {
                // uid identifies the extended-question entry whose measured height is stored.
                updateQuHeight(intent.uid, intent.height)
            }

            is ReportIntent.ExpandQuestion -> {
                extendQuestionState.value = extendQuestionState.value.copy(isExpand = intent.isExpand)
            }

            is ReportIntent.ExpandEvolution -> {
                evolutionState.value = evolutionState.value.copy(isExpand = intent.isExpand)
            }

            is ReportIntent.ShowSubjectFilter -> {
                // Toggles only the subject panel's visibility; the chosen subject takes effect
                // only through ConfirmSubjectFilter.
                internalState.value = internalState.value.copy(isSubjectShow = intent.isShow)
            }

            is ReportIntent.ConfirmSubjectFilter -> {
                confirmSubjectFilter()
            }

            is ReportIntent.ChangeQuClsScoreRate -> {
                // Action 0 shows the score-rate table; any other action value shows the bar chart
                // instead.
                isShowQuClsScoreRateTable.value = intent.action == 0
            }
        }
    }

    /**
     * Runs the first load in a fixed order. It fetches the class bean, builds the class filter
     * from it, uses the first class name to fetch subjects and the subject filter, writes
     * everything into internalState and only then refreshes the class report.
     */
    private fun init(statID: Int, examID: Int, name: String, time: String, isDisplayRank: Boolean) {
        viewModelScope.launch {
            internalState.value = internalState.value.copy(state = LoadingState.Loading())
            val classBean = requestClassBean(statID)
            // No default class is passed, so requestClassFilter selects index 0 whenever the class
            // list is non-empty.
            val classFilterEntity = requestClassFilter(statID)
            // Takes the first filter item whether or not it is selected; with no classes the
            // subject requests below receive an empty class number.
            val firstClassNum = classFilterEntity.filterItemList.firstOrNull()?.name
            val subjectBean = requestSubjectBean(statID, firstClassNum ?: "")
            val subjectFilterEntity = requestSubjectFilter(statID, firstClassNum ?: "")
            // Success only when both the class request and the subject request succeed; each of
            // the other three combinations yields Empty.
            val state = if (!classBean.isSuccess && subjectBean.isSuccess) {
                LoadingState.Empty()
            } else if (classBean.isSuccess && subjectBean.isSuccess) {
                LoadingState.Success()
            } else if (classBean.isSuccess && !subjectBean.isSuccess) {
                LoadingState.Empty()
            } else {
                LoadingState.Empty()
            }
            // Class name and subject shown in the header come from the items the filters marked as
            // selected, which can differ from firstClassNum when nothing is selected.
            val firstClassFilterItem = classFilterEntity.filterItemList.firstOrNull {
                it.isSelected
            }
            val firstSubjectFilterItem = subjectFilterEntity.filterItemList.firstOrNull {
                it.isSelected
            }
            // A missing subject selection gives subjectID -1, which refreshClassReport later
            // treats as an empty page; mode is always reset to 0 here.
            internalState.value = internalState.value.copy(
                state = state,
                statID = statID,
                examID = examID,
                subjectID = firstSubjectFilterItem?.id ?: -1,
                examName = name,
                isDisplayRank = isDisplayRank,
                examTime = "时间：${FormatUtil.timeStampToStamp(time, pattern = "yyyy-MM-dd")}",
                className = firstClassFilterItem?.name ?: "",
                subject = firstSubjectFilterItem?.name ?: "",
                classFilterEntity = classFilterEntity,
                subjectFilterEntity = subjectFilterEntity,
                mode = 0
            )
            // Launched only after internalState holds the new statID and selections, because every
            // request reads those values when it runs.
            refreshClassReport()
        }
    }




    /**
     * Builds the whole class report section: overview table, rank table, level chart, and then
     * either knowledge analysis or the two subject charts, followed by the key-point table. Each
     * build awaits its own request in turn.
     */
    private fun refreshClassReport() {
        viewModelScope.launch {
            internalState.value = internalState.value.copy(LoadingState.Loading())
            val general = buildGeneral()
            // With isDisplayRank false, the top-student request is skipped entirely and the table
            // is cleared.
            val stuRank =
                if (!internalState.value.isDisplayRank) emptyList<TableRowEntity>() else buildTopStuDist()
            val stuLevelDistChart = buildStuLevelDist()
            // These stay null unless the all-subjects branch below runs, so a single-subject
            // refresh clears any charts left from an earlier all-subjects view.
            var subjectAvgChart: AAOptions? = null
            var subjectProsConsChart: AAOptions? = null
            // A single subject shows knowledge analysis; otherwise the per-subject charts are built
            val knowledgeAnalysis =
                if (internalState.value.subjectID != 0) {
                    // subjectID -1, meaning no subject is selected, also takes this branch and
                    // requests knowledge analysis with that id.
                    buildKnowledgeAnalysis()
                } else {
                    subjectAvgChart = buildSubjectAvg()
                    subjectProsConsChart = buildSubjectProsCons()
                    emptyList()
                }
            // The key-point table needs a subject, a non-blank class and rank display; when any is
            // missing it is cleared. buildStuKeyPoint itself makes no request.
            val stuKeyPoint =
                if (internalState.value.subjectID == -1 || internalState.value.classNum.isBlank()) emptyList() else if (!internalState.value.isDisplayRank) emptyList() else buildStuKeyPoint()

            // All flows are assigned together after every await has finished, so the UI never
            // shows a mix of old and new sections.
            rptGeneralState.value = general
            rptSubjectAvgState.value = subjectAvgChart
            rptSubjectProsConsState.value = subjectProsConsChart
            rptStuLevelDistState.value = stuLevelDistChart
            rptTopStuDistState.value = stuRank
            rptStuKeyPointState.value = stuKeyPoint
            rptKnowledgeAnalysisState.value = knowledgeAnalysis


            // With no subject or no class the page ends Empty even if some tables were filled;
            // otherwise it returns to Idle.
            internalState.value = internalState.value.copy(
                if (internalState.value.subjectID == -1 || internalState.value.classNum.isBlank()) LoadingState.Empty() else LoadingState.Idle()
            )
        }
    }

    /**
     * Rebuilds the question-analysis section in sequence: difficulty, wrong-question bands,
     * score-rate table and chart, extended questions and the evaluation table.
     */
    private fun refreshComment() {
        viewModelScope.launch {
            internalState.value = internalState.value.copy(LoadingState.Loading())
            rptDifficultyAnalysisState.value = buildDifficultyAnalysis()
            rptClsQuAnalysisState.value = buildClsQuAnalysis()
            // The table and the chart below both call requestQuClsScoreRate; after a successful
            // first call, the second is served from rptCache.
            rptQuClsScoreRateTableState.value = buildQuClsScoreRateTable()
            rptQuClsScoreRateChartState.value = buildQuClsScoreRateChart()
            //相关变式题
            cacheExtendQuList.clear()
            cacheExtendQuList.addAll(buildExtendQuestion())
            // Publishes a new list instance, so in-place edits to cacheExtendQuList never alter an
            // already emitted value.
            extendQuestionState.value = extendQuestionState.value.copy(cacheExtendQuList.toList())
            //测评情况
            evolutionState.value = evolutionState.value.copy(buildEvolution())

            // Set to Idle even when every build returned empty, because failures are shown as
            // empty sections.
            internalState.value = internalState.value.copy(LoadingState.Idle())
        }
    }




    /**
     * 事件:确认班级选择
     * */
    private fun confirmClassFilter() {
        // Applies the class chosen in the class filter. It reloads the subject filter for that
        // class, updates the ids, then refreshes whichever section the indicator index points at.
        viewModelScope.launch {
            internalState.value = internalState.value.copy(
                pageState = LoadingState.Loading()
            )
            // The selected item is read from the filter state, which the UI edits before sending
            // ConfirmClassFilter.
            val classItem = internalState.value.classFilter.filterItemList.firstOrNull { it.isSelected }
            LogUtil.i("")
            // Confirming the current class skips every request and just ends the page load; a null
            // selection never matches, since null is not equal to a string.
            if (classItem?.name == internalState.value.classNum) {
                //选择相同,直接返回
                internalState.value =
                    internalState.value.copy(pageState = LoadingState.Success())
                return@launch
            }
            // The old subject id is passed as the default so the same subject stays selected if
            // the new class also has it; in indicator index 1, requestSubjectFilter uses its own
            // rule instead.
            val oldSj = internalState.value.subjectFilter.filterItemList.firstOrNull { it.isSelected }
            val sj =
                requestSubjectFilter(internalState.value.statID, classItem?.name ?: "", oldSj?.id)
            // No selected subject in the new filter leaves subjectID at -1, which later empties
            // the class report.
            val newSj = sj.filterItemList.firstOrNull { it.isSelected }
            //立即改变班级选择
            internalState.value =
                internalState.value.copy(
                    classNum = classItem?.name ?: "",
                    subjectID = newSj?.id ?: -1
                )
            // Second copy finishes the page load and stores the new filter together with the
            // selected subject's name and id.
            internalState.value =
                internalState.value.copy(
                    pageState = LoadingState.Success(),
                    classNum = classItem?.name ?: "",
                    subjectName = newSj?.name ?: "",
                    subjectID = newSj?.id ?: -1,
                    subjectFilter = sj
                )
            // An indicator index other than 0, 1 or 2 updates the selections but refreshes
            // nothing.
            when (internalState.value.indicatorIndex) {
                0 -> refreshClassReport()
                1 -> refreshComment()
                2 -> refreshStudent()
            }
        }
    }

    /**
     * 事件:确认学科选择
     * */
    private fun confirmSubjectFilter() {
        // Runs synchronously; it reads the subject the UI marked as selected in the subject
        // filter.
        val subjectItem =
            internalState.value.subjectFilter.filterItemList.firstOrNull { it.isSelected }
        // Re-confirming the current subject does nothing; a null selection falls through and sets
        // subjectID to -1.
        if (subjectItem != null && subjectItem.id == internalState.value.subjectID) return
        //立即改变学科选择
        internalState.value =
            internalState.value.copy(subjectName = subjectItem?.name ?: "", subjectID = subjectItem?.id ?: -1)
        internalState.value =
            internalState.value.copy(subjectID = subjectItem?.id ?: -1)

        // Refreshes the section for the current indicator index, which now reads the new
        // subjectID.
        when (internalState.value.indicatorIndex) {
            0 -> refreshClassReport()
            1 -> refreshComment()
            2 -> refreshStudent()
        }
    }

    /**
     * 事件：刷新学生
     * */
    private fun refreshStudent() {
        // Only the student table is rebuilt; pageState brackets the request so the list area alone
        // shows loading.
        viewModelScope.launch {
            internalState.value =
                internalState.value.copy(pageState = LoadingState.Loading())
            val stuList = buildStudent()
            stuState.value =
                stuState.value.copy(stuList = stuList)
            internalState.value =
                internalState.value.copy(pageState = LoadingState.Idle())
        }
    }

    /**
     * 事件：切换模式
     */
    private fun selectMode(mode: Int) {
        // Switches mode and adjusts the subject list for it. Mode 1 removes the id 0 entry from
        // the current list, and other modes rebuild the list from the cached subject reply,
        // keeping the old selection by id. It then refreshes the section matching the mode.
        viewModelScope.launch {
            internalState.value = internalState.value.copy(pageState = LoadingState.Loading())
            val subjectBean =
                internalState.value.subjectFilter.filterItemList.toMutableList()
            val oldSj = subjectBean.firstOrNull { it.isSelected }
            val oldSjID = oldSj?.id
            if (mode == 1) {
                //组卷模式,删除全科
                val allSubjectIndex = subjectBean.indexOfFirst { it.id == 0 }
                if (allSubjectIndex >= 0) {
                    subjectBean.removeAt(allSubjectIndex)
                }
            } else {
                // The list is rebuilt from scratch, so an id 0 entry removed earlier in mode 1
                // returns.
                subjectBean.clear()
                //其他模式,重新获取
                val sjList =
                    requestSubjectBean(internalState.value.statID, internalState.value.classNum).data
                // A failed or empty subject reply leaves the list empty, which the try block below
                // turns into an Empty page.
                if (!sjList.isNullOrEmpty()) {
                    subjectBean.addAll(sjList.map {
                        // Null ids become -1 and null names become "-"; an item is selected only
                        // if its id equals the previous selection's id.
                        FilterItemEntity(
                            id = it?.id ?: -1,
                            key = it?.id ?: -1,
                            name = it?.name ?: "-",
                            isSelected = it?.id == oldSjID
                        )
                    })
                }
            }

            //判断是否选择了
            try {
                // Keeps an existing selection; if none remains, the first item is marked selected.
                // On an empty list, subjectBean[0] throws and the catch block runs. Example: in
                // mode 1 with only the id 0 item, removal leaves nothing and the page ends Empty.
                val new = if (subjectBean.any { it.isSelected }) {
                    subjectBean.first { it.isSelected }
                } else {
                    subjectBean[0] = subjectBean[0].copy(isSelected = true)
                    subjectBean.first()
                }
                // isGroupMode stores the mode number itself.
                internalState.value =
                    internalState.value.copy(subjectID = new.id, isGroupMode = mode)
                internalState.value = internalState.value.copy(
                    pageState = LoadingState.Idle(),
                    subjectName = new.name,
                    subjectID = new.id,
                    subjectFilter = FilterEntity(1, "选择学科", subjectBean)
                )
                // Chooses the refresh by the new mode rather than by indicatorIndex; an unknown
                // mode refreshes nothing.
                when (mode) {
                    0 -> refreshClassReport()
                    1 -> refreshComment()
                    2 -> refreshStudent()
                }
            } catch (e: Exception) {
                //出现异常,不显示学科
                internalState.value =
                    internalState.value.copy(pageState = LoadingState.Empty())
                // The mode is still recorded after a failure, so the UI reflects the switch with
                // an Empty page.
                internalState.value = internalState.value.copy(isGroupMode = mode)
            }
        }
    }

    /**
     * 事件:选择了学科/班级
     * */
    private fun selectedFilter(parentID: Int, childID: Int) {
        // Emits a SelectedFilter event on _mainEventFlow and leaves internalState unchanged.
        viewModelScope.launch {
            _mainEventFlow.emit(SelectedFilter(parentID = parentID, childID = childID))
        }
    }




    /**
     * 更新题目高度
     */
    private fun updateQuHeight(uid: Int, height: Int) {
        // Finds the entry by uid; an unknown uid is ignored and nothing is republished.
        viewModelScope.launch {
            val index = cacheExtendQuList.indexOfFirst { it.uid == uid }
            if (index >= 0) {
                cacheExtendQuList[index] = cacheExtendQuList[index].copy(height = height)
                extendQuestionState.value = extendQuestionState.value.copy(cacheExtendQuList.toList())
            }
        }
    }

    /**
     * 请求班级数据
     * [statID] 考试id
     */
    private suspend fun requestClassBean(statID: Int): ReportClsBean {
        // Failures come back as a bean from toExceptionBean instead of an exception, so callers
        // test isSuccess.
        return if (cacheClass?.isSuccess() == true) {
            cacheClass!!
        } else try {
            ApiReportManager.getApi().reportClsListV2(statID)
        } catch (e: Exception) {
            e.toExceptionBean()
        }
    }

    /**
     * 获取班级筛选数据
     * [statID] 考试id
     */
    private suspend fun requestClassFilter(
        statID: Int,
        defClassNum: String? = null,
    ): FilterEntity {
        // If the class request still throws, the filter falls back to FilterEntity.empty().
        val bean = try {
            requestClassBean(statID)
        } catch (e: Exception) {
            return FilterEntity.empty()
        }
        return try {
            if (!bean.isSuccess()) {
                FilterEntity.empty()
            } else {
                // Pairs each position with its class name, using "-" for null names; the index is
                // what gets selected.
                val titleList = bean.data
                    ?.mapIndexed { index, listBean -> index to (listBean?.name ?: "-") }
                    ?.toMutableList()

                val isDefClassNumEmpty = defClassNum.isNullOrBlank()
                // A given class name selects the index of its first match, or nothing if no name
                // matches. Without one, index 0 is selected when the list has data. Example: names
                // ["1班","2班"] with defClassNum "2班" select index 1.
                val selectIndex = if (!isDefClassNumEmpty) {
                    // 选择传入班级
                    titleList?.find { it.second == defClassNum }?.first
                } else if (!bean.data.isNullOrEmpty()) {
                    // 默认班级
                    0
                } else {
                    null
                }

                // Any exception while building the filter also falls back to an empty filter.
                FilterEntity.genFilter(
                    type = 5,
                    desc = "选择班级",
                    select = selectIndex,
                    titleList = titleList ?: emptyList(),
                )
            }
        } catch (e: Exception) {
            FilterEntity.empty()
        }
    }

    /**
     * 获取班级科目数据
     * [statID] 考试id
     */
    private suspend fun requestSubjectBean(
        statID: Int,
        classNum: String,
    ): ReportSubjectBean {
        // Key joins statID and class number, e.g. statID 12 and class "3" give "12_3".
        val key = "${statID}_${classNum}"
        return if (cacheSubject[key]?.isSuccess() == true) {
            cacheSubject[key]!!
        } else try {
            // Every reply, successful or not, replaces the cached entry, but only a successful one
            // is reused by the check above. Exceptions are not cached.
            val bean = ApiReportManager.getApi().reportSubjectListV2(statID, classNum, 1)
            cacheSubject[key] = bean
            bean
        } catch (e: Exception) {
            e.toExceptionBean()
        }
    }





    // 请求学科筛选列表
    private suspend fun requestSubjectFilter(
        statID: Int,
        classNum: String,
        defSubjectID: Int? = null,
    ): FilterEntity {
        // Builds the subject filter for a class. Each failure path, including an unsuccessful
        // reply, empty data or an exception, returns FilterEntity.empty().
        try {
            val bean = requestSubjectBean(statID, classNum) //请求有哪些学科
            if (!bean.isSuccess()) return FilterEntity.empty()
            if (bean.data.isNullOrEmpty()) return FilterEntity.empty()
            // Null ids become -1 and null names become empty strings.
            val list = bean.data?.map { Pair(it?.id ?: -1, it?.name ?: "") }?.toMutableList()
                ?: return FilterEntity.empty()

            // Read from the filter currently in state, so it is the selection from before this
            // reload.
            val oldSelectedId =
                internalState.value.subjectFilter.filterItemList.firstOrNull { it.isSelected() }?.id // 老一轮的选中学科

            // In indicator index 1 the id 0 entry is dropped and the old selection is kept if
            // still present, otherwise the first remaining item is chosen. Example:
            // [(0,"全科"),(5,"数学")] with old id 0 ends with only (5,"数学") selected.
            val selectedId = when (internalState.value.indicatorIndex) {
                1 -> {
                    // 移除 id 为 0 的项
                    list.indexOfFirst { it.first == 0 }.takeIf { it >= 0 }?.also { list.removeAt(it) }
                    if (list.any { it.first == oldSelectedId }) {
                        oldSelectedId   // 之前选中的学科仍在列表中，继续选中
                    } else {
                        list.firstOrNull()?.first ?: null // 否则选中列表第一项
                    }
                }

                // 其它情况，有默认值且在接口返回中时选默认值，否则选接口返回的第一个
                else -> defSubjectID?.takeIf { id -> bean.data!!.any { it?.id == id } } ?: bean.data?.firstOrNull()?.id
            }


            // columnMax 1 and the selected id are passed as given; selId may be null, leaving no
            // item selected.
            return FilterEntity.genFilter(
                columnMax = 1,
                parentName = "选择学科",
                selId = selectedId,
                filters = list
            )
        } catch (e: Exception) {
            return FilterEntity.empty()
        }
    }


    /** 缓存key制作方法 */
    private fun cacheKey(vararg data: Any?): String = data.joinToString("_") { it?.toString() ?: "" }


    /** 请求总体情况 */
    private suspend fun requestRptGeneral(): ReportGeneralBean = with(internalState.value) {
        // The key is statID, classNum, subjectID and a request-type suffix joined with "_", e.g.
        // 12, "3", 5, 0 give "12_3_5_0". A null value leaves an empty segment.
        val cKey = cacheKey(statID, classNum, subjectID, 0)
        if (rptCache[cKey]?.isSuccess() == true) {
            return rptCache[cKey] as ReportGeneralBean
        } else {
            // Exceptions are converted to a bean of the expected class, and the result, success or
            // failure, is stored in rptCache by the also block.
            try {
                ApiReportManager.api.reportGeneralSituation(statID = statID, classNum = classNum, subjectID = subjectID)
            } catch (e: Exception) {
                e.toExceptionBean(ReportGeneralBean::class.java)
            }.also { rptCache[cKey] = it }
        }
    }


    /** 请求学科平均分 */
    private suspend fun requestSubjectAvg(): ReportSubjectAvgChartBean = with(internalState.value) {
        // The key omits subjectID, so one cached reply serves every subject selection for the same
        // exam and class.
        val cKey = cacheKey(statID, classNum, 1)
        if (rptCache[cKey]?.isSuccess() == true) {
            return rptCache[cKey] as ReportSubjectAvgChartBean
        } else {
            try {
                ApiReportManager.api.reportSubjectAvgChart(statID = statID, classNum = classNum)
            } catch (e: Exception) {
                e.toExceptionBean(ReportSubjectAvgChartBean::class.java)
            }.also { rptCache[cKey] = it }
        }
    }

    /** 请求学科优势及薄弱学科分析 */
    private suspend fun requestSubjectProsCons(): ReportClsSubjectProsConsBean = with(internalState.value) {
        // Like the average chart, this entry is keyed per exam and class only, with its own
        // suffix.
        val cKey = cacheKey(statID, classNum, 2)
        if (rptCache[cKey]?.isSuccess() == true) {
            return rptCache[cKey] as ReportClsSubjectProsConsBean
        } else {
            try {
                ApiReportManager.api.reportClsSubjectProsCons(statID = statID, classNum = classNum)
            } catch (e: Exception) {
                e.toExceptionBean(ReportClsSubjectProsConsBean::class.java)
            }.also { rptCache[cKey] = it }
        }
    }

    /** 请求等第分析结果 */
    private suspend fun requestStuLevelDist(): ReportStuLevelDistBeanV2 = with(internalState.value) {
        // Keyed by subject as well, since the level distribution is requested per subject.
        val cKey = cacheKey(statID, classNum, subjectID, 3)
        if (rptCache[cKey]?.isSuccess() == true) {
            return rptCache[cKey] as ReportStuLevelDistBeanV2
        } else {
            try {
                ApiReportManager.api.reportStuLevelDistributionV2(statID = statID, classNum = classNum, subjectID = subjectID)
            } catch (e: Exception) {
                e.toExceptionBean(ReportStuLevelDistBeanV2::class.java)
            }.also { rptCache[cKey] = it }
        }
    }





    private suspend fun requestTopStuDist(): ReportTopStuDistributionBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        // Each request type uses a distinct final suffix in its key, so replies for the same exam,
        // class and subject never overwrite each other.
        val cacheKey = cacheKey(statID, classNum, subjectID, 4)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportTopStuDistributionBean

        val req = try {
            // Same pattern as the others: a thrown exception turns into a failed bean, and that
            // bean is cached but not reused.
            ApiReportManager.api.reportTopStuDistribution(statID, classNum, subjectID) as ReportTopStuDistributionBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportTopStuDistributionBean::class.java)
        }
        rptCache[cacheKey] = req
        return req
    }


    private suspend fun requestKnowledgeAnalysis(): ReportKnowledgeAnalysisBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        // Knowledge analysis is cached per exam, class and subject under its own suffix.
        val cacheKey = cacheKey(statID, classNum, subjectID, 6)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportKnowledgeAnalysisBean
        val req = try {
            ApiReportManager.api.requestKnowledgeAnalysis(statID, classNum, subjectID) as ReportKnowledgeAnalysisBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportKnowledgeAnalysisBean::class.java)
        }

        rptCache[cacheKey] = req
        return req
    }

    private suspend fun requestDifficultyAnalysis(): ReportQuDifficultyAnalysisBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        // Difficulty analysis is cached per exam, class and subject under its own suffix.
        val cacheKey = cacheKey(statID, classNum, subjectID, 7)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportQuDifficultyAnalysisBean

        val req = try {
            ApiReportManager.api.reportQuDifficultAnalysis(statID, classNum, subjectID) as ReportQuDifficultyAnalysisBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportQuDifficultyAnalysisBean::class.java)
        }
        rptCache[cacheKey] = req
        return req
    }

    private suspend fun requestClsQuAnalysis(): ReportClsQuAnalysisBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        // The wrong-question band reply is cached per exam, class and subject under its own
        // suffix.
        val cacheKey = cacheKey(statID, classNum, subjectID, 10)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportClsQuAnalysisBean

        val req = try {
            ApiReportManager.api.reportClsQuAnalysis(statID, classNum, subjectID) as ReportClsQuAnalysisBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportClsQuAnalysisBean::class.java)
        }
        rptCache[cacheKey] = req
        return req
    }

    private suspend fun requestQuClsScoreRate(): ReportSubjectClsScoreRateBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        // The table and the chart builders share this entry within one refresh.
        val cacheKey = cacheKey(statID, classNum, subjectID, 9)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportSubjectClsScoreRateBean
        val req = try {
            ApiReportManager.api.reportSubjectClsScoreRate(statID, classNum, subjectID) as ReportSubjectClsScoreRateBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportSubjectClsScoreRateBean::class.java)
        }
        rptCache[cacheKey] = req

        return req
    }

    private suspend fun requestExtendQuestion(): ReportExtendQuBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        // A cached successful reply means later refreshes rebuild the list from it, with fresh
        // random ids each time.
        val cacheKey = cacheKey(statID, classNum, subjectID, 12)
        if (rptCache[cacheKey]?.isSuccess() == true)
            return rptCache[cacheKey] as ReportExtendQuBean

        val req = try {
            ApiReportManager.api.reportExtendQuestion(statID, classNum, subjectID) as ReportExtendQuBean
        } catch (e: Exception) {
            e.toExceptionBean(ReportExtendQuBean::class.java)
        }
        rptCache[cacheKey] = req
        return req
    }




    private suspend fun requestStuEvaluation(): ReportEvolutionBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        val key = cacheKey(statID, classNum, subjectID, 13)
        val cacheBean = rptCache[key]
        // Same reuse rule written out: a cached bean is returned only when present and successful.
        if (cacheBean != null && cacheBean.isSuccess()) {
            return rptCache[key] as ReportEvolutionBean
        }
        val netBean = try {
            ApiReportManager.api.reportStuEvaluation(statID, classNum, subjectID)
        } catch (e: Exception) {
            e.toExceptionBean(ReportEvolutionBean::class.java)
        }
        rptCache[key] = netBean
        return netBean
    }

    private suspend fun requestStudent(): ReportStuListBean {
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        // Student list replies are cached per exam, class and subject under their own suffix.
        val key = cacheKey(statID, classNum, subjectID, 11)
        val cacheBean = rptCache[key]
        if (cacheBean != null && cacheBean.isSuccess()) {
            return rptCache[key] as ReportStuListBean
        }
        val netBean = try {
            ApiReportManager.api.reportStuList(statID, classNum, subjectID)
        } catch (e: Exception) {
            e.toExceptionBean(ReportStuListBean::class.java)
        }
        rptCache[key] = netBean
        return netBean
    }

    /** 构建 学生报告 重点关注 */
    private fun buildStuKeyPoint(): List<TableRowEntity> = listOf(
        TableRowEntity(
            background = whiteF9,
            cells = listOf(
                TableCellEntity(content = "前5名"), TableCellEntity(content = "后5名")
            )
        ),
        TableRowEntity(
            cells = listOf(
                TableCellEntity(content = "进步最大前5名"), TableCellEntity(content = "退步最大前5名")
            )
        ),
        TableRowEntity(
            background = whiteF9,
            cells = listOf(
                TableCellEntity(content = "临界生"), TableCellEntity(content = "优生劣科")
            )
        )
    )


    /** 构建 学生报告 总体情况 */
    private suspend fun buildGeneral(): List<TableRowEntity> {
        // Builds the overview table: a header row, an average-score row and a top-score row, then
        // one row per ratio entry. A failed reply gives an empty table.
        val respBean = requestRptGeneral()
        if (!respBean.isSuccess()) return emptyList();
        val data = respBean.data
        // Rows are added in display order; only the header row gets the whiteF9 background.
        return buildList {
            TableRowEntity(
                background = whiteF9,
                cells = listOf(
                    TableCellEntity(content = ""),
                    TableCellEntity(content = "班级"),
                    TableCellEntity(content = "排名"),
                    TableCellEntity(content = "学校"),
                    TableCellEntity(content = "校对比"),
                )
            ).also(::add)
            (TableRowEntity(
                cells = listOf(
                    TableCellEntity(content = "平均分"),
                    TableCellEntity(content = data?.avgClassScore?.display(2) ?: ""),
                    TableCellEntity(content = data?.avgClassScoreRank?.toString() ?: ""),
                    TableCellEntity(content = data?.avgSchoolScore?.display(2) ?: ""),
                    TableCellEntity(
                        content = data?.avgContrast?.display(2) ?: "",
                        color = if ((data?.avgContrast
                                ?: 0.0) < 0.00) themeColor else fontContentColor,
                    )
                )
            )).also(::add)
            (TableRowEntity(
                cells = listOf(
                    TableCellEntity(content = "最高分"),
                    TableCellEntity(content = data?.highClassScore?.display(2) ?: ""),
                    TableCellEntity(content = data?.highClassScoreRank?.toString() ?: ""),
                    TableCellEntity(content = data?.highSchoolScore?.display(2) ?: ""),
                    TableCellEntity(
                        content = data?.highContrast?.display(2) ?: "",
                        color = if ((data?.highContrast
                                ?: 0.0) < 0.00) themeColor else fontContentColor
                    )
                )
            )).also(::add)
            // One row per ratio entry in reply order; a null entry still adds a row of empty
            // cells.
            data?.ratioList?.forEach { ratio ->
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(content = ratio?.ratioName ?: ""),
                        TableCellEntity(content = ratio?.proportionClass?.toPercent() ?: ""),
                        TableCellEntity(content = ratio?.proportionRank?.toString() ?: ""),
                        TableCellEntity(content = ratio?.proportionSchool?.toPercent() ?: ""),
                        TableCellEntity(
                            content = ratio?.proportionContrast?.toPercent() ?: "",
                            color = if ((ratio?.proportionContrast
                                    ?: 0.0) < 0.00) themeColor else fontContentColor
                        ),
                    )
                ).also(::add)
            }

        }

    }



    /**
     * 图表数据构造
     */
    private suspend fun buildSubjectAvg(): AAOptions? {
        // Builds the class and school average chart. The longer list drives the x positions, and
        // missing positions get an Any() placeholder so both series stay as long as categories.
        val rsp = requestSubjectAvg()
        if (!rsp.isSuccess) return null
        val data = rsp.data
        val yData1 = mutableListOf<Any>()
        val yData2 = mutableListOf<Any>()
        val categories = mutableListOf<String>()
        val classList = data?.classList?.filterNotNull() ?: emptyList()
        val schoolList = data?.schoolList?.filterNotNull() ?: emptyList()
        //代表某一个没有考这科
        if (classList.size > schoolList.size) {
            // More class subjects than school subjects: class values are sorted ascending, and
            // school values are taken by the same index until they run out. Example: 3 class and 2
            // school entries put a placeholder at index 2 of yData2.
            classList.sortedBy { it.avgScore ?: 0.0 }.forEachIndexed { index, item ->
                yData1.add(item.avgScore ?: 0.0)
                categories.add(item.subjectName ?: "")
                if (index > schoolList.lastIndex) {
                    yData2.add(Any())
                } else {
                    val school = schoolList.getOrNull(index)
                    yData2.add(school?.avgScore ?: 0.0)
                }
            }
        } else if (schoolList.size > classList.size) {
            // More school subjects: school values are sorted ascending, and positions past the
            // class list get a blank category and a placeholder class value.
            schoolList.sortedBy { it.avgScore ?: 0.0 }.forEachIndexed { index, item ->
                yData2.add(item.avgScore ?: 0.0)
                if (index > classList.lastIndex) {
                    categories.add("")
                    yData1.add(Any())
                } else {
                    val school = classList.getOrNull(index)
                    categories.add(school?.subjectName ?: "")
                    yData1.add(classList.getOrNull(index)?.avgScore ?: 0.0)
                }
            }
        } else {
            // Equal sizes: each list is sorted by its own averages, and category names follow the
            // sorted class list.
            categories.addAll(classList.sortedBy { it.avgScore ?: 0.0 }
                .map { it.subjectName ?: "" })
            yData1.addAll(classList.sortedBy { it.avgScore ?: 0.0 }.map { it.avgScore ?: 0.0 })
            yData2.addAll(schoolList.sortedBy { it.avgScore ?: 0.0 }.map { it.avgScore ?: 0.0 })
        }
        //如果其中一科或者两科其中一个没有考,那么纵坐标对齐
        when (yData1.size) {
            1 -> {
                yData1.add(0, Any())
                yData1.add(Any())
                yData2.add(0, Any())
                yData2.add(Any())
                categories.add(0, "")
                categories.add("")
            }

            2 -> {
                yData1.add(0, Any())
                yData1.add(0, Any())
                yData1.add(Any())
                yData1.add(Any())
                yData2.add(0, Any())
                yData2.add(0, Any())
                yData2.add(Any())
                yData2.add(Any())
                categories.add(0, "")
                categories.add(0, "")
                categories.add("")
                categories.add("")
            }
        }
        val bz = AASeriesElement().name("本班").type(AAChartType.Column)
            .color(accent1.toArgb().toHexColor())
            .data(yData1.toTypedArray())
        val qx = AASeriesElement().name("全校")
            .color(accent2.toArgb().toHexColor())
            .data(yData2.toTypedArray())
        val categoriesArr = categories.toTypedArray()
        //最大值对比,避免数据过大
        val maxBz = classList.map { it.avgScore ?: 0.0 }.maxOrNull() ?: 0.0
        val maxXX = schoolList.map { it.avgScore ?: 0.0 }.maxOrNull() ?: 0.0
        val max = maxOf(maxBz, maxXX)
        val options = AAChartModel()
            .animationDuration(0)
            .chartType(AAChartType.Line)
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)
            .markerRadius(3f)
            .dataLabelsEnabled(true)
            .dataLabelsStyle(AAStyle().fontSize(8).color("#a7a0a0"))
            .yAxisTitle("")
            .series(arrayOf<Any>(bz, qx))
            .categories(categoriesArr)
            .aa_toAAOptions()
        // Applies the computed maximum and a tick interval of 30 on the generated options, after
        // the model has been converted.
        options.yAxis?.max(max.toFloat())?.tickInterval(30)
        // connectNulls is set so the line series is drawn continuously across gaps.
        options.plotOptions?.series?.connectNulls(true)
        return options
    }




    /**
     * 学科优劣势分析动态图表参数
     */
    private suspend fun buildSubjectProsCons(): AAOptions? {
        // Builds the polar rank chart. Per-subject rank points come from rows whose subjectId is
        // not 0, and a flat total-rank line uses the rank of the subjectId 0 row.
        val response = requestSubjectProsCons()
        if (!response.isSuccess) return null

        val categories = mutableListOf<String>()
        val data = mutableListOf<Any>()
        val dataTotal = mutableListOf<Any>()
        val list = response.data?.filter { it?.subjectId != 0 }
        list?.forEach {
            categories.add(it?.subjectName ?: "")
            // A null rank is plotted as 0.0, while a null row is kept with an empty name.
            data.add(it?.avgScoreRank?.toDouble() ?: 0.00)
        }
        // Pads to five points with blank categories and Any() placeholders. Example: ranks 2, 5, 1
        // become [2.0, 5.0, 1.0, pad, pad].
        if ((list?.size ?: 0) < 5) {
            while (data.size < 5) {
                categories.add("")
                data.add(Any())
            }
        }
        // Without a subjectId 0 row the total rank is 0.
        val total = response.data?.firstOrNull { it?.subjectId == 0 }?.avgScoreRank ?: 0
        // One total value per data point, placeholders included, so the total line has the same
        // length as the subject series.
        for (i in data.indices) dataTotal.add(total.toDouble())
        val series = AASeriesElement()
            .name("单科排名")
            .color(accent1.toArgb().toHexColor())
            .data(data.toTypedArray())
        val seriesTotal = AASeriesElement()
            .name("总分排名")
            .color(accent2.toArgb().toHexColor())
            .dashStyle(AAChartLineDashStyleType.ShortDash)
            .data(dataTotal.toTypedArray())
        val max = data.filterIsInstance<Double>().takeIf { it.isNotEmpty() }?.let { it.max() }
        val totalMax =
            dataTotal.filterIsInstance<Double>().takeIf { it.isNotEmpty() }?.let { it.max() }
        // The class count from the first reply row sets the y maximum; 0 when there is no row or
        // no count.
        val clsCount = response.data?.firstOrNull()?.classCount ?: 0
        // Both minimums fall back to 20 when there is no real rank value
        val hasData = data.any { it is Double }
        // Minimums use only Double points. Because dataTotal holds only Doubles, minTotal equals
        // the total rank whenever data exists.
        val min = if (hasData) data.filterIsInstance<Double>().min().toFloat() else 20F
        val minTotal = if (hasData) dataTotal.filterIsInstance<Double>().min().toFloat() else 20F
        // Both minimums zero gives 20, otherwise the smaller one is used. Example: ranks 2, 5, 1
        // with total 3 give a y minimum of 1.
        val totalMin = if (min == 0F && minTotal == 0F) 20F
        else Math.min(
            min,
            minTotal
        )

        val model = AAChartModel()
            .chartType(AAChartType.Line)
            .markerSymbolStyle(AAChartSymbolStyleType.InnerBlank)
            .markerRadius(3F)
            .yAxisReversed(true)
            .xAxisGridLineWidth(1F)
            .yAxisTitle("")
            .yAxisLabelsEnabled(false)
            .yAxisMin(totalMin)
            .yAxisMax(clsCount.toFloat())
            .markerSymbol(AAChartSymbolType.Circle)
            .polar(true)
            .series(
                arrayOf(
                    series, seriesTotal
                )
            ).categories(categories.toTypedArray())

        val options = model.aa_toAAOptions()
        // The polygon grid and tick interval 2 are set on the converted options, since the model
        // builder above does not set them.
        options.yAxis?.gridLineInterpolation("polygon")?.tickInterval(2)
        options.xAxis?.lineWidth(0F)
        options.plotOptions?.series?.connectNulls(true)
        options.xAxis?.tickmarkPlacement("on")
        return options
    }

    /**
     * Builds the level distribution column chart. Each bar is the number of students in one level,
     * and the raw reply is stored only when the request succeeds.
     */
    private suspend fun buildStuLevelDist(): AAOptions? {
        val response = requestStuLevelDist()
        if (!response.isSuccess) return null
        stuLevelDistBeanState.value = response

        // A null level or student list counts as 0 students.
        val data = response.data?.map {
            it?.studentList?.size ?: 0
        } ?: emptyList()
        val series = AASeriesElement()
            .color(themeColor.toArgb().toHexColor())
            .dataLabels(
                AADataLabels()
                    .enabled(true)
                    .style(
                        AAStyle()
                            .fontSize(8)
                            .color("#a7a0a0")
                    )
                    .format("<b>{point.y}</b>人")
            )
            .data(data.toTypedArray())

        val dataName = response.data?.map {
            it?.ratioName ?: ""
        }

        // When every count is 0, which includes an empty list, the y maximum is fixed at 100;
        // otherwise it is left unset.
        val model = AAChartModel()
            .yAxisMax(if (data.all { it == 0 }) 100F else null)
            .animationDuration(0)
            .chartType(AAChartType.Column)
            .legendEnabled(false)
            .dataLabelsEnabled(true)
            .yAxisTitle("")
            .series(arrayListOf(series).toTypedArray())
            .categories(dataName?.toTypedArray() ?: arrayOf())

        // HTML tooltip showing the first point's color marker, the category name and its y value
        // followed by 人.
        val tooltip = AATooltip()
            .useHTML(true)
            .formatter("""
function () {
    var s = '<span style=\"' + 'color:' + this.points[0].color + '; font-size:13px\"' + '>◉</span> ';
    s += this.x + '&nbsp;&nbsp;&nbsp;' + this.points[0].y + '人' + '<br/>';
    return s;
}""".trimIndent())

        val options = model.aa_toAAOptions()
        // Replaces whatever tooltip aa_toAAOptions generated with the custom formatter.
        options.tooltip = tooltip

        return options
    }






    /**
     * Turns the top-student distribution into two-column rows (name and head count), shading
     * even-indexed rows whiteF9.
     */
    private suspend fun buildTopStuDist(): List<TableRowEntity> {
        val bean = requestTopStuDist()
        val list = bean.data
        // The inner return exits the method with an empty list on failure or no data, so the raw
        // bean is kept only on success.
        return if (!bean.isSuccess || list.isNullOrEmpty()) return emptyList()
        else {
            topStuDistBeanState.value = bean
            list.mapIndexed { index, item ->
                TableRowEntity(
                    background = if (index % 2 == 0) whiteF9 else Color.Unspecified,
                    cells = listOf(
                        TableCellEntity(content = item?.topName ?: "-"),
                        TableCellEntity(content = "${item?.number ?: "-"}人")
                    )
                )
            }
        }
    }

    /**
     * Builds the knowledge-point table: a header row, then at most the first five items in reply
     * order.
     */
    private suspend fun buildKnowledgeAnalysis(): List<TableRowEntity> {
        val bean = requestKnowledgeAnalysis()
        val list = bean.data
        val temp = arrayListOf<TableRowEntity>()
        return if (!bean.isSuccess || list.isNullOrEmpty()) return emptyList()
        else {
            knowledgeAnalysisBeanState.value = bean
            temp.add(
                TableRowEntity(
                    background = whiteF9,
                    cells = listOf(
                        TableCellEntity(content = "知识点"),
                        TableCellEntity(content = "得分率"),
                        TableCellEntity(content = "校对比")
                    )
                )
            )
            list.take(5).forEach {
                temp.add(
                    TableRowEntity(
                        cells = listOf(
                            TableCellEntity(content = it.knowledgeName),
                            TableCellEntity(content = it.scoreRate.toPercent()),
                            TableCellEntity(
                                content = it.scoreContrast.toPercent(),
                                color = if (it.scoreContrast < 0) themeColor else fontContentColor
                            )
                        )
                    )
                )
            }
            temp
        }
    }

    /**
     * Builds the difficulty table with three fixed rows: easy, medium and hard questions from
     * difficultyAnalysisBaseVO. It returns empty when the reply fails or
     * difficultyAnalysisListVOList is empty.
     */
    private suspend fun buildDifficultyAnalysis(): List<TableRowEntity> {
        val bean = requestDifficultyAnalysis()
        val temp = arrayListOf<TableRowEntity>()
        return if (!bean.isSuccess || bean.data.difficultyAnalysisListVOList.isEmpty()) return emptyList()
        else {
            difficultyAnalysisBeanState.value = bean
            // The question list cells are aligned CenterStart with space1x padding, which the band
            // table below uses as well.
            temp.add(
                TableRowEntity(
                    background = whiteF9,
                    cells = listOf(
                        TableCellEntity(content = "简单题"),
                        TableCellEntity(
                            content = bean.data.difficultyAnalysisBaseVO.simpleQuestions,
                            aliment = Alignment.CenterStart,
                            padding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(content = "中等题"),
                        TableCellEntity(
                            content = bean.data.difficultyAnalysisBaseVO.mediumQuestions,
                            aliment = Alignment.CenterStart,
                            padding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    background = whiteF9,
                    cells = listOf(
                        TableCellEntity(content = "难题"),
                        TableCellEntity(
                            content = bean.data.difficultyAnalysisBaseVO.difficultQuestions,
                            aliment = Alignment.CenterStart,
                            padding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp
        }
    }

    /**
     * Builds the wrong-question band table: a header row plus five fixed score-rate bands, filled
     * from questionScore1 through questionScore5 in that order.
     */
    private suspend fun buildClsQuAnalysis(): List<TableRowEntity> {
        val bean = requestClsQuAnalysis()
        val temp = arrayListOf<TableRowEntity>()
        // Only a failed reply yields an empty table; a successful reply always produces all six
        // rows.
        return if (!bean.isSuccess) return emptyList()
        else {
            temp.add(
                TableRowEntity(
                    background = whiteF9,
                    cells = listOf(
                        TableCellEntity(content = "得分率分段"),
                        TableCellEntity(content = "题号")
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(content = "得分率[80%-100%]"),
                        TableCellEntity(
                            content = bean.data.questionScore1,
                            aliment = Alignment.CenterStart,
                            padding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(content = "得分率[60%-80%]"),
                        TableCellEntity(
                            content = bean.data.questionScore2,
                            aliment = Alignment.CenterStart,
                            padding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(content = "得分率[40%-60%]"),
                        TableCellEntity(
                            content = bean.data.questionScore3,
                            aliment = Alignment.CenterStart,
                            padding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(content = "得分率[20%-40%]"),
                        TableCellEntity(
                            content = bean.data.questionScore4,
                            aliment = Alignment.CenterStart,
                            padding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp.add(
                TableRowEntity(
                    cells = listOf(
                        TableCellEntity(content = "得分率[0%-20%]"),
                        TableCellEntity(
                            content = bean.data.questionScore5,
                            aliment = Alignment.CenterStart,
                            padding = PaddingValues(space1x)
                        )
                    )
                )
            )
            temp
        }
    }



    /**
     * Builds the per-question score-rate table: one header row, then one row per question in reply
     * order.
     */
    private suspend fun buildQuClsScoreRateTable(): List<TableRowEntity> {
        val netResult = requestQuClsScoreRate()

        val result = netResult.data
        if (!netResult.isSuccess || result.isNullOrEmpty()) return emptyList()
        quClsScoreRateBeanState.value = netResult

        val list = mutableListOf<TableRowEntity>()

        val entitys = arrayOf(
            TableCellEntity("题号"),
            TableCellEntity("班级得分率", padding = PaddingValues(vertical = 8.dp)),
            TableCellEntity("校得分率"),
            TableCellEntity("校对比"),
            TableCellEntity("分值"),
        )
        list.add(TableRowEntity(background = whiteF9, cells = entitys.toList()))

        result.forEach {
            // Row key made from paper id and question order, e.g. paper 8 and order "3" give
            // "8_3", or "-1_" when both are null.
            val key = "${it?.examPaperId ?: -1}_${it?.questionOrder ?: ""}"
            val orderNo = it?.questionOrder ?: "-"
            // Rates are formatted with toPercent(withSymbol = false), and a missing value shows
            // "-".
            val classScoreRate = it?.classScoreRate?.toPercent(withSymbol = false) ?: "-"
            val schoolScoreRate = it?.schoolScoreRate?.toPercent(withSymbol = false) ?: "-"
            // A negative contrast is drawn in themeColor; a null contrast counts as 0.0.
            val contrastColor = if ((it?.scoreRateContrast ?: 0.0) < 0.0) themeColor else fontContentColor
            val scoreRateContrast = it?.scoreRateContrast?.toPercent(withSymbol = false) ?: "-"
            val score = it?.score?.display() ?: "-"

            val cells = arrayOf(
                TableCellEntity(orderNo,),
                TableCellEntity(classScoreRate),
                TableCellEntity(schoolScoreRate),
                TableCellEntity(scoreRateContrast, color = contrastColor, ),
                TableCellEntity(score)
            )
            // rowData carries the key so a tap on the row can identify the question.
            list.add(TableRowEntity(rowData = key, cells = cells.toList()))
        }
        return list
    }

    /**
     * Builds the horizontal bar chart from the same cached reply as the table, with questions in
     * reversed reply order.
     */
    private suspend fun buildQuClsScoreRateChart(): AAOptions? {
        val netResult = requestQuClsScoreRate()
        val result = netResult.data
        if (!netResult.isSuccess || result.isNullOrEmpty()) return null

        // Each rate is rounded to two decimals with HALF_UP, e.g. 85.456 becomes 85.46; a null
        // rate becomes 0.0.
        val classScoreRates = result.reversed().map { BigDecimal(it?.classScoreRate ?: 0.0).setScale(2, RoundingMode.HALF_UP).toDouble() }.toTypedArray()
        val schoolScoreRates = result.reversed().map { BigDecimal(it?.schoolScoreRate ?: 0.0).setScale(2, RoundingMode.HALF_UP).toDouble() }.toTypedArray()
        val quOrder = result.reversed().map { it?.questionOrder ?: "" }.toTypedArray()
        val classSerise = AASeriesElement().name("班级得分率%").color(accent2.toArgb().toHexColor()).data(arrayOf(*classScoreRates))
        val schoolSerise = AASeriesElement().name("校得分率%").color(accent1.toArgb().toHexColor()).data(arrayOf(*schoolScoreRates))
        // Both arrays are non-empty here because an empty result returned above.
        val maxValue = maxOf(classScoreRates.max(), schoolScoreRates.max())
        // The y axis starts at 0 and ends at 100, unless a rate above 100 raises the maximum to
        // that rate.
        return AAChartModel()
            .animationDuration(0)
            .chartType(AAChartType.Bar)
            .yAxisTitle("")
            .yAxisMin(0f)
            .yAxisMax(if (maxValue > 100) maxValue.toFloat() else 100f)
            .dataLabelsEnabled(true)
            .dataLabelsStyle(AAStyle().fontSize(8).color(fontDescColor.toArgb().toHexColor()))
            .series(arrayOf(classSerise, schoolSerise))
            .categories(quOrder)
            .touchEventEnabled(true)
            .aa_toAAOptions().apply {
                plotOptions?.series?.dataLabels?.allowOverlap = true //防止标签重叠
            }
    }

    /**
     * Maps the extended-question reply to UI entities, dropping null items.
     */
    private suspend fun buildExtendQuestion(): List<ReportExtendQuEntity> {
        val netResult = requestExtendQuestion()
        val result = netResult.data
        if (!netResult.isSuccess || result.isNullOrEmpty()) return emptyList()

        return result.filterNotNull().map {
            // id is random on every build, and questionId falls back to a random value when null,
            // so entities are not stable across refreshes.
            ReportExtendQuEntity(
                id = Random.nextInt(),
                questionOrder = it.questionOrder?.displayQuNumber() ?: "-",
                questionId = it.questionId ?: Random.nextInt(),
                question = it.question ?: "",
                gradeIcon = -1,
            )
        }
    }





    /**
     * Builds the evaluation table: a header row, then one row per non-null student with their
     * question orders joined by "、". It returns null on failure or when there are no students.
     */
    private suspend fun buildEvolution(): TableEntity? {
        val resp = requestStuEvaluation()
        if (!resp.isSuccess || resp.data?.studentVOs.isNullOrEmpty()) return null
        val rows = mutableListOf<TableRowEntity>()
        rows.add(
            TableRowEntity(
                background = whiteF7,
                cells = listOf(
                    TableCellEntity(content = "姓名"),
                    TableCellEntity(content = "最近发展区题号"),
                )
            )
        )
        resp.data?.studentVOs?.filterNotNull()?.forEachIndexed { i, it ->
            rows.add(
                TableRowEntity(
                    background = if (i % 2 == 0) Color.Transparent else whiteF7,
                    cells = listOf(
                        TableCellEntity(content = it.name ?: "-"),
                        TableCellEntity(content = it.questionOrders?.filterNotNull()?.joinToString("、") ?: ""),
                    )
                )
            )
        }
        // Column weights 2 and 3 split the width between the name and the question list.
        return TableEntity(
            rows = rows,
            weight = listOf(2f, 3f),
        )
    }

    /**
     * Builds the student score table: a name column, optional rank columns, then one column per
     * subject taken from the first student.
     */
    private suspend fun buildStudent(): List<TableRowEntity> {
        val resp = requestStudent()
        if (!resp.isSuccess || resp.data.isEmpty()) return emptyList()

        val rows = mutableListOf<TableRowEntity>()
        val titleCells = mutableListOf<TableCellEntity>()
        titleCells.add(TableCellEntity(content = "姓名"))

        // 是否有排名数据
        val display = internalState.value.isDisplayRank && resp.data.none { (it.classRank ?: -1) < 0 }
        LogUtil.i("ReportStuWTF", "display-> $display")

        // region 表格标题
        if (display) {
            titleCells.add(TableCellEntity(content = "班级排名"))
            titleCells.add(TableCellEntity(content = "校排名"))
            titleCells.add(TableCellEntity(content = "进退步"))
        }
        // Subject titles come from the first student only, so every row is expected to list
        // subjects in the same order.
        resp.data.firstOrNull()?.subjectVOList?.map { it.subjectName }?.forEach { subject ->
            titleCells.add(TableCellEntity(content = subject))
        }
        rows.add(
            TableRowEntity(
                background = whiteF9,
                cells = titleCells,
            )
        )
        // endregion

        // region 表格数据
        stuState.value = stuState.value.copy(
            columnWidths = titleCells.indices.map { if (it != 0) 80.dp else 90.dp }
        )
        resp.data.forEach { data ->
            val cells = mutableListOf<TableCellEntity>()
            // The name cell keeps a whiteF9 background on every row.
            cells.add(
                TableCellEntity(
                    content = data.studentName ?: "-",
                    background = whiteF9
                )
            )
            if (display) {
                cells.add(TableCellEntity(content = data.classRank.toString()))
                cells.add(TableCellEntity(content = data.schoolRank.toString()))
                // A positive amount shows its value, with the rise icon for type 1 or the decline
                // icon for type 2. Zero, negative or null shows "-" with no icon.
                cells.add(
                    TableCellEntity(
                        content = if ((data.amount ?: 0) > 0) data.amount.toString() else "-",
                        icon = when (if ((data.amount ?: 0) > 0) data.type else null) {
                            1 -> R.drawable.ic_rank_rise
                            2 -> R.drawable.ic_rank_decline
                            else -> null
                        }
                    )
                )
            }
            data.subjectVOList.forEach {
                cells.add(
                    TableCellEntity(
                        content = if ((it.score ?: -1.0) >= 0) (it.score ?: 0.0).display(2) ?: "-" else "-"
                    )
                )
            }
            // rowData carries studentId, letting a tapped row identify its student.
            rows.add(
                TableRowEntity(
                    rowData = data.studentId,
                    cells = cells,
                )
            )
        }
        // endregion

        return rows
    }
}
