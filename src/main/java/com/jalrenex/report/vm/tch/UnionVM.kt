/*
 * Holds the state of a union exam report, which shows the school's standing among the union's
 * schools, and turns user intents into network loads for its sections: score distribution,
 * overall, combination, subject and class competitiveness, balance, and high-score group. Each
 * section has two flows. A filter flow is edited freely while the panel is open. An applied flow
 * changes only on confirm and is what that section's refresh function reads. init must run first
 * to store ids and display flags in kernalState. refreshAll then builds every filter list from the
 * server and loads each section in turn. The section refreshes call ApiNewUnionManager when
 * isModeAssign() is true, otherwise ApiUnionManager, and only that mode adds the category, source
 * and combination filters.
 */
package com.jalrenex.report.vm.tch

import android.app.Application
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.viewModelScope
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartModel
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartType
import com.github.aachartmodel.aainfographics.aachartcreator.AADataElement
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AASeriesElement
import com.github.aachartmodel.aainfographics.aachartcreator.aa_toAAOptions
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.commonFontStyle
import com.jalrenex.lib.util.extension.horizontalScrollable
import com.jalrenex.lib.util.extension.lineStyle
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.rank
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.util.extension.toHexColor
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.api.report.ApiNewUnionManager
import com.jalrenex.report.api.report.ApiUnionManager
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.bean.normal.union.BalanceAnalysisBean
import com.jalrenex.report.bean.normal.union.TotalCompeteData
import com.jalrenex.report.driver.report.UnionIntent
import com.jalrenex.report.driver.report.UnionUiState
import com.jalrenex.report.util.newncee.NewSchoolParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 联考报告: the school's standing among the union's schools. Dimension ids follow
 * FilterItemEntityV2: 1 average, 2 online, 3 ratio, 4 top sections.
 */
class UnionVM(app: Application) : ReportViewModel(app) {
    //<editor-fold desc="state">
    val internalState = MutableStateFlow(UnionUiState.InternalState())
    /**
     * Applied score-distribution settings (category, source, high, low, interval) plus
     * loadingState and the parsed plot; ConfirmScoreDistFilter is the only intent that copies
     * panel values into it.
     */
    val scoreDistState = MutableStateFlow(UnionUiState.ScoreDistState())
    /**
     * Panel state for the score distribution; high, low and interval are kept as raw text and are
     * parsed only on confirm.
     */
    val scoreDistFilterState = MutableStateFlow(UnionUiState.ScoreDistFilterState())
    val totalCompeteState = MutableStateFlow(UnionUiState.TotalCompeteState())
    val totalCompeteFilterState = MutableStateFlow(UnionUiState.TotalCompeteFilterState())
    /**
     * Used only in assign mode; refreshAll loads this section instead of the total-competitiveness
     * one when isModeAssign() is true.
     */
    val combinationCompeteState = MutableStateFlow(UnionUiState.CombinationCompeteState())
    val combinationCompeteFilterState = MutableStateFlow(UnionUiState.CombinationCompeteFilterState())
    val subjectCompeteState = MutableStateFlow(UnionUiState.SubjectCompeteState())
    val subjectCompeteFilterState = MutableStateFlow(UnionUiState.SubjectCompeteFilterState())
    val classCompeteState = MutableStateFlow(UnionUiState.ClassCompeteState())
    val classCompeteFilterState = MutableStateFlow(UnionUiState.ClassCompeteFilterState())
    /**
     * Applied balance selection; classes and combinations are sets that may contain the ALL item,
     * which refreshBalance turns into a flag.
     */
    val balanceState = MutableStateFlow(UnionUiState.BalanceState())
    val balanceFilterState = MutableStateFlow(UnionUiState.BalanceFilterState())
    /**
     * Position and cell data of the popup for a tapped balance cell; it is kept apart from
     * balanceState, so opening or moving it never triggers a reload.
     */
    val balancePopState = MutableStateFlow(UnionUiState.BalancePopState())
    val highScoreMassState = MutableStateFlow(UnionUiState.HighScoreMassState())
    val highScoreMassFilterState = MutableStateFlow(UnionUiState.HighScoreMassFilterState())
    //</editor-fold>


    private val statID get() = kernalState.value.statID
    /**
     * A missing school id is sent to the API as -1, the same placeholder this class sends for a
     * missing category id.
     */
    private val schoolID get() = kernalState.value.schoolID ?: -1

    /**
     * Show, Select and Input intents only edit filter state and load nothing, except the category
     * change of the combination filter, which reloads its combination list. Confirm intents close
     * the panel, copy the filter into applied state and launch a reload in viewModelScope. A
     * Confirm is dropped while that section's applied state is LOADING, so a second tap cannot
     * start a parallel fetch.
     */
    fun dispatch(intent: UnionIntent) {
        when (intent) {
            is UnionIntent.EnabledScroll -> internalState.update { it.copy(isEnabledScroll = intent.isEnabled) }

            //<editor-fold desc="成绩分布">
            is UnionIntent.ShowScoreDistFilter -> scoreDistFilterState.update { it.copy(isShow = intent.isShow) }
            is UnionIntent.SelectScoreDistFilter -> when (intent.item?.parentID) {
                // Only items whose parentID is CATEGORY or SOURCE change anything; any other
                // parent, or a null item, falls into the empty branch.
                FilterEntityV2.CATEGORY -> scoreDistFilterState.update { it.copy(category = intent.item) }
                FilterEntityV2.SOURCE -> scoreDistFilterState.update { it.copy(source = intent.item) }
                else -> {}
            }
            is UnionIntent.InputHigh -> scoreDistFilterState.update { it.copy(high = intent.value) }
            is UnionIntent.InputLow -> scoreDistFilterState.update { it.copy(low = intent.value) }
            is UnionIntent.InputInterval -> scoreDistFilterState.update { it.copy(interval = intent.value) }
            is UnionIntent.ConfirmScoreDistFilter ->
                if (scoreDistState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // The filter is captured before the panel is closed, so every value copied
                    // below comes from one snapshot.
                    val filter = scoreDistFilterState.value
                    scoreDistFilterState.update { it.copy(isShow = false) }
                    // The text fields hold raw input, and a blank or non-numeric entry keeps the
                    // previous applied number: with applied high 150, text "" stays 150, "abc"
                    // stays 150 and "120" becomes 120.
                    scoreDistState.update {
                        it.copy(
                            category = filter.category,
                            source = filter.source,
                            high = filter.high.toIntOrNull() ?: it.high,
                            low = filter.low.toIntOrNull() ?: it.low,
                            interval = filter.interval.toIntOrNull() ?: it.interval
                        )
                    }
                    // Runs after the update above because refreshScoreDist reads
                    // scoreDistState.value for its request arguments.
                    refreshScoreDist()
                }
            //</editor-fold>

            //<editor-fold desc="整体竞争力">
            is UnionIntent.ShowTotalCompeteFilter -> totalCompeteFilterState.update { it.copy(isShow = intent.isShow) }
            is UnionIntent.SelectTotalCompeteDim -> totalCompeteFilterState.update { it.copy(dim = intent.dim) }
            is UnionIntent.ConfirmTotalCompeteFilter ->
                if (totalCompeteState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // The panel is hidden before the fetch starts, so it closes at once rather
                    // than after the network call.
                    totalCompeteFilterState.update { it.copy(isShow = false) }
                    // category is cleared because the label list depends on the dimension;
                    // refreshTotalCompete builds the new label filter and picks a label through
                    // findSameOrFirst with this null.
                    totalCompeteState.update { it.copy(dim = totalCompeteFilterState.value.dim, category = null) }
                    refreshTotalCompete()
                }
            is UnionIntent.SelectTotalCompeteCategory -> viewModelScope.launch {
                // A label tap re-runs the whole fetch, because refreshTotalCompete rebuilds both
                // the chart and the table from the server each time.
                totalCompeteState.update { it.copy(category = intent.category) }
                refreshTotalCompete()
            }
            //</editor-fold>

            //<editor-fold desc="组合竞争力">
            is UnionIntent.ShowCombinationCompeteFilter -> combinationCompeteFilterState.update { it.copy(isShow = intent.isShow) }
            is UnionIntent.SelectCombinationCompeteFilter -> when (intent.item?.parentID) {
                // A category change reloads the combination list for that category; the guard is
                // the filter's own loadingState, so taps during that reload are dropped.
                FilterEntityV2.CATEGORY -> if (combinationCompeteFilterState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    combinationCompeteFilterState.update { it.copy(loadingState = LoadingState.LOADING, category = intent.item) }
                    // An item with no id sends category -1.
                    val combinationFilter = getUnionCombination(statID, schoolID, intent.item?.id ?: -1, "", null)
                    // The earlier combination is passed to findSameOrFirst of the new list, so
                    // after a category switch the selection always comes from the new list.
                    combinationCompeteFilterState.update {
                        it.copy(
                            loadingState = LoadingState.IDLE,
                            combinationFilter = combinationFilter,
                            combination = combinationFilter.findSameOrFirst(it.combination)
                        )
                    }
                }
                // Picking a combination only changes the panel; nothing loads until
                // ConfirmCombinationCompeteFilter.
                FilterEntityV2.COMBINATION -> combinationCompeteFilterState.update { it.copy(combination = intent.item) }
                else -> {}
            }
            is UnionIntent.ConfirmCombinationCompeteFilter ->
                if (combinationCompeteState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    combinationCompeteFilterState.update { it.copy(isShow = false) }
                    combinationCompeteState.update {
                        // Both values are read from the filter flow at copy time, after the panel
                        // flag was cleared, so they are the latest panel choices.
                        it.copy(category = combinationCompeteFilterState.value.category, combination = combinationCompeteFilterState.value.combination)
                    }
                    // refreshCombinationCompete reads category and combination from the applied
                    // state just written.
                    refreshCombinationCompete()
                }
            //</editor-fold>

            //<editor-fold desc="学科竞争力">
            is UnionIntent.ShowSubjectCompeteFilter -> subjectCompeteFilterState.update { it.copy(isShow = intent.isShow) }
            is UnionIntent.SelectSubjectCompeteSubject -> subjectCompeteFilterState.update { it.copy(subject = intent.subject) }
            is UnionIntent.ConfirmSubjectCompeteFilter ->
                if (subjectCompeteState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    subjectCompeteFilterState.update { it.copy(isShow = false) }
                    // The applied subject may be null if the subject list was empty;
                    // refreshSubjectCompete then returns without loading.
                    subjectCompeteState.update { it.copy(subject = subjectCompeteFilterState.value.subject) }
                    refreshSubjectCompete()
                }
            //</editor-fold>

            //<editor-fold desc="班级竞争力">
            is UnionIntent.ShowClassCompeteFilter -> classCompeteFilterState.update { it.copy(isShow = intent.isShow) }
            is UnionIntent.SelectClassCategory -> classCompeteFilterState.update { it.copy(category = intent.category) }
            is UnionIntent.SelectClassCompeteDim -> classCompeteFilterState.update { it.copy(dim = intent.dim) }
            is UnionIntent.SelectClassCompeteSource -> classCompeteFilterState.update { it.copy(source = intent.source) }
            is UnionIntent.SelectClassCompeteLabel -> viewModelScope.launch {
                // The label goes into both flows so the panel and the applied state agree; unlike
                // the other class filters, a label change reloads at once without a confirm step.
                classCompeteFilterState.update { it.copy(label = intent.label) }
                classCompeteState.update { it.copy(label = intent.label) }
                refreshClassCompete()
            }
            is UnionIntent.ConfirmClassCompeteFilter ->
                if (classCompeteState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // The snapshot is taken before the panel is closed, so dim, category and
                    // source come from one consistent filter state.
                    val filter = classCompeteFilterState.value
                    classCompeteFilterState.update { it.copy(isShow = false) }
                    // label is cleared because labels are derived from the fetched data of the
                    // chosen dimension; refreshClassCompete resolves a label again and writes it
                    // back into both flows.
                    classCompeteState.update { it.copy(dim = filter.dim, category = filter.category, source = filter.source, label = null) }
                    refreshClassCompete()
                }
            //</editor-fold>

            //<editor-fold desc="均衡度">
            is UnionIntent.ShowBalanceFilter -> balanceFilterState.update { it.copy(isShow = intent.isShow) }
            is UnionIntent.SelectBalanceFilter -> intent.item?.let { selectBalanceFilter(it) }
            is UnionIntent.ConfirmBalanceFilter ->
                if (balanceState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // The snapshot holds the class and combination sets built by
                    // refreshBalanceClassFilter and edited by toggle.
                    val filter = balanceFilterState.value
                    balanceFilterState.update { it.copy(isShow = false) }
                    balanceState.update {
                        // All four values travel together because the class and combination lists
                        // were built for this subject and category.
                        it.copy(subject = filter.subject, category = filter.category, classes = filter.classes, combinations = filter.combinations)
                    }
                    refreshBalance()
                }
            is UnionIntent.ShowBalancePop -> balancePopState.update { it.copy(isShow = intent.isShow) }
            is UnionIntent.UpdateBalancePop -> balancePopState.update { it.copy(position = intent.position, cellData = intent.cellData) }
            //</editor-fold>

            //<editor-fold desc="高分群体">
            is UnionIntent.ShowHighScoreMassFilter -> highScoreMassFilterState.update { it.copy(isShow = intent.isShow) }
            is UnionIntent.SelectHighScoreMassCategory -> highScoreMassFilterState.update { it.copy(category = intent.category) }
            is UnionIntent.InputHighScoreMassRank -> highScoreMassFilterState.update { it.copy(rank = intent.value) }
            is UnionIntent.ConfirmHighScoreMassFilter ->
                if (highScoreMassState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // Same snapshot-then-close order as the other confirm handlers.
                    val filter = highScoreMassFilterState.value
                    highScoreMassFilterState.update { it.copy(isShow = false) }
                    // Rank text that is blank or not a number keeps the previous applied rank;
                    // e.g. "50" becomes 50, while "" leaves it unchanged.
                    highScoreMassState.update { it.copy(category = filter.category, rank = filter.rank.toIntOrNull() ?: it.rank) }
                    refreshHighScoreMass()
                }
            //</editor-fold>
        }
    }

    /**
     * Stores ids and display flags in kernalState, which every refresh reads, so it must run
     * before refreshAll. Each flag is an integer field where only 1 means true. A null statInfo or
     * stat therefore leaves every flag false and the segment bounds null.
     */
    suspend fun init(mode: Int, statID: Int, examID: Int, schoolID: Int?, statInfo: StatInfoBean?, publishRoles: List<TchRole>?) {
        val stat = statInfo?.data?.stat
        kernalState.update {
            it.copy(
                examMode = mode,
                statID = statID,
                examID = examID,
                schoolID = schoolID,
                isDisplayRank = stat?.isDisplayRank == 1,
                isDisplaySchoolRank = stat?.isSchoolDisplayReportSchoolRank == 1,
                isDisplayClassRank = stat?.isSchoolDisplayReportClassRank == 1,
                isDisplayStudentRank = stat?.isSchoolDisplayReportStudentRank == 1,
                isDisplayAreaAvg = stat?.isSchoolDisplayReportUnionAverageScore == 1,
                publishRoles = publishRoles.orEmpty(),
            )
        }
        // hasUnionOnline decides whether dimFilter offers the online dimension, so it has to be
        // set before initFilter runs.
        internalState.update { it.copy(isStatClass = stat?.statClass == 1, hasUnionOnline = stat?.hasOnline == 1) }
        // 分数段默认值取统计设置
        scoreDistState.update {
            // toInt() drops any fraction of the configured bounds; a missing bound stays null and
            // is sent as 0 by refreshScoreDist.
            it.copy(
                high = stat?.totalSegmentMaximum?.toInt(),
                low = stat?.totalSegmentMinimum?.toInt(),
                interval = stat?.totalSegmentGap?.toInt()
            )
        }
        // The panel gets the same numbers as text so its fields start on the applied values; a
        // missing bound leaves its field blank.
        scoreDistFilterState.update {
            it.copy(
                high = stat?.totalSegmentMaximum?.toInt()?.toString().orEmpty(),
                low = stat?.totalSegmentMinimum?.toInt()?.toString().orEmpty(),
                interval = stat?.totalSegmentGap?.toInt()?.toString().orEmpty()
            )
        }
    }

    /**
     * The steps run one after another: filters come first because each refresh reads the
     * selections initFilter stores, then each section loads. In assign mode the combination
     * section replaces the total section. internalState stays LOADING for the whole sequence.
     */
    override suspend fun refreshAll(nav: TchReportNavKey) {
        if (nav !is TchReportNav.Union || statID <= 0) return
        internalState.update { it.copy(loadingState = LoadingState.LOADING) }
        initFilter()
        refreshScoreDist()
        if (isModeAssign()) refreshCombinationCompete() else refreshTotalCompete()
        refreshSubjectCompete()
        refreshClassCompete()
        refreshBalance()
        refreshHighScoreMass()
        internalState.update { it.copy(loadingState = LoadingState.IDLE) }
    }

    //<editor-fold desc="筛选">
    private fun dimFilter(): FilterEntityV2 = FilterEntityV2.genFilter(
        FilterEntityV2.DIMENSION, "维度",
        children = listOfNotNull(
            Triple(FilterItemEntityV2.AVG, "成绩", FilterItemEntityV2.AVG),
            if (internalState.value.hasUnionOnline) Triple(FilterItemEntityV2.ONLINE, "上线", FilterItemEntityV2.ONLINE) else null,
            Triple(FilterItemEntityV2.RATIO, "比率", FilterItemEntityV2.RATIO),
            Triple(FilterItemEntityV2.FRONT, "前排", FilterItemEntityV2.FRONT),
        )
    )

    /**
     * Fetches every filter list and resolves each section's selection against it, writing both
     * filter and applied state. Source and category filters exist only in assign mode; otherwise
     * they are null, and the category and source helpers then return null, clearing those
     * selections.
     */
    private suspend fun initFilter() {
        val dimFilter = dimFilter()
        // getSourceFilter needs no ids; the category filter is requested with a null third
        // argument.
        val sourceFilter = if (isModeAssign()) getSourceFilter() else null
        val categoryFilter = if (isModeAssign()) getCategoryFilter(statID, schoolID, null) else null
        // Local helpers: with a null filter they return null, otherwise they pass the old
        // selection to findSameOrFirst of the new filter.
        fun category(old: FilterItemEntityV2?) = categoryFilter?.findSameOrFirst(old)
        fun source(old: FilterItemEntityV2?) = sourceFilter?.findSameOrFirst(old)

        scoreDistFilterState.update {
            it.copy(categoryFilter = categoryFilter, category = category(it.category), sourceFilter = sourceFilter, source = source(it.source))
        }
        // The applied state resolves its own previous selection, which can differ from the panel's
        // if the panel was edited but never confirmed.
        scoreDistState.update { it.copy(category = category(it.category), source = source(it.source)) }
        // The same dimFilter instance is shared with the class section below, so both sections
        // offer the same dimensions.
        totalCompeteFilterState.update { it.copy(dimFilter = dimFilter, dim = dimFilter.findSameOrFirst(it.dim)) }
        totalCompeteState.update { it.copy(dim = dimFilter.findSameOrFirst(it.dim)) }

        // hasTotal = 0 is passed here; the balance section below calls getSubjectFilter without
        // that argument.
        val subjectFilter = getSubjectFilter(statID, schoolID, hasTotal = 0)
        subjectCompeteFilterState.update { it.copy(subjectFilter = subjectFilter, subject = subjectFilter.findSameOrFirst(it.subject)) }
        subjectCompeteState.update { it.copy(subject = subjectFilter.findSameOrFirst(it.subject)) }

        classCompeteFilterState.update {
            it.copy(
                dimFilter = dimFilter, dim = dimFilter.findSameOrFirst(it.dim),
                categoryFilter = categoryFilter, category = category(it.category),
                sourceFilter = sourceFilter, source = source(it.source)
            )
        }
        // The applied class state is copied from the filter just written instead of being resolved
        // on its own, so both match after init.
        val classFilter = classCompeteFilterState.value
        classCompeteState.update { it.copy(dim = classFilter.dim, category = classFilter.category, source = classFilter.source) }

        highScoreMassFilterState.update { it.copy(categoryFilter = categoryFilter, category = category(it.category)) }
        highScoreMassState.update { it.copy(category = category(it.category)) }

        // The combination list depends on the category, so it is fetched only after the category
        // is resolved, and only in assign mode.
        if (isModeAssign()) {
            val category = category(combinationCompeteState.value.category)
            val combinationFilter = getUnionCombination(statID, schoolID, category?.id ?: -1, "", null)
            val combination = combinationFilter.findSameOrFirst(combinationCompeteState.value.combination)
            combinationCompeteFilterState.update {
                it.copy(categoryFilter = categoryFilter, category = category, combinationFilter = combinationFilter, combination = combination)
            }
            combinationCompeteState.update { it.copy(category = category, combination = combination) }
        }

        // 均衡度: 学科含总分, 班级默认全选
        val balanceSubjectFilter = getSubjectFilter(statID, schoolID)
        // The subject is resolved against the previous applied subject, not the panel's.
        val subject = balanceSubjectFilter.findSameOrFirst(balanceState.value.subject)
        balanceFilterState.update {
            it.copy(subjectFilter = balanceSubjectFilter, subject = subject, categoryFilter = categoryFilter, category = category(balanceState.value.category))
        }
        // Must follow the update above, because refreshBalanceClassFilter reads subject and
        // category from balanceFilterState; it also replaces classes and combinations with full
        // selections.
        refreshBalanceClassFilter()
        val filter = balanceFilterState.value
        // The applied balance state takes the full selections just built, so the first load covers
        // every class.
        balanceState.update { it.copy(subject = subject, category = filter.category, classes = filter.classes, combinations = filter.combinations) }
    }

    /**
     * Reloads the class list for the current subject and category, and in assign mode with subject
     * key 0 also the combination list. It then selects every item in both, discarding earlier
     * picks.
     */
    private suspend fun refreshBalanceClassFilter() {
        val filter = balanceFilterState.value
        val classFilter = getClassFilterBalance(statID, schoolID, filter.subject?.keyInt(), filter.category?.id)
        // In every other case combinationFilter is null and the selected combinations become an
        // empty set.
        val combinationFilter = if (isModeAssign() && filter.subject?.keyInt() == 0)
            getUnionCombination(statID, schoolID, filter.category?.id ?: -1, "", null) else null
        balanceFilterState.update {
            it.copy(
                classFilter = classFilter,
                classes = classFilter.children.toSet(),
                combinationFilter = combinationFilter,
                combinations = combinationFilter?.children?.toSet().orEmpty()
            )
        }
    }

    /** 多选: "全部"(id为-1)选中或取消所有项, 其余项单独切换 */
    private fun toggle(selected: Set<FilterItemEntityV2>, filter: FilterEntityV2?, item: FilterItemEntityV2): Set<FilterItemEntityV2> {
        // Example with children ALL, A, B: tapping A on {} gives {A}; tapping B gives {A,B}, which
        // covers every non-ALL item, so the result is {ALL,A,B}; tapping A again removes A and
        // ALL, leaving {B}.
        val all = filter?.children.orEmpty()
        // Tapping ALL clears everything if it was selected and otherwise selects every child, ALL
        // included.
        if (item.id == FilterItemEntityV2.ALL) return if (item in selected) emptySet() else all.toSet()
        // Removing any item also removes ALL, since the set is no longer complete.
        val next = if (item in selected) selected - item - all.filter { it.id == FilterItemEntityV2.ALL }.toSet() else selected + item
        val others = all.filter { it.id != FilterItemEntityV2.ALL }
        // With no children, or only ALL, others is empty, so ALL is never added automatically.
        return if (others.isNotEmpty() && others.all { it in next }) all.toSet() else next
    }

    /**
     * A subject or category change reloads the class and combination lists and so resets their
     * selections to all. Class and combination items only toggle locally. Nothing reaches
     * balanceState until ConfirmBalanceFilter.
     */
    private fun selectBalanceFilter(item: FilterItemEntityV2) {
        when (item.parentID) {
            FilterEntityV2.SUBJECT, FilterEntityV2.CATEGORY ->
                if (balanceFilterState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // LOADING is set in the same update as the new subject or category, so
                    // refreshBalanceClassFilter reads the new value and further subject or
                    // category taps are dropped.
                    balanceFilterState.update {
                        if (item.parentID == FilterEntityV2.SUBJECT) it.copy(loadingState = LoadingState.LOADING, subject = item)
                        else it.copy(loadingState = LoadingState.LOADING, category = item)
                    }
                    refreshBalanceClassFilter()
                    // Cleared after the reload so the next subject or category tap is accepted.
                    balanceFilterState.update { it.copy(loadingState = LoadingState.IDLE) }
                }
            // A class tap toggles against classFilter, so ALL handling follows the current class
            // list.
            FilterEntityV2.CLASS -> balanceFilterState.update { it.copy(classes = toggle(it.classes, it.classFilter, item)) }
            FilterEntityV2.COMBINATION -> balanceFilterState.update { it.copy(combinations = toggle(it.combinations, it.combinationFilter, item)) }
            else -> {}
        }
    }
    //</editor-fold>

    //<editor-fold desc="图表">
    private fun weights(count: Int) = List(count) { 1f }

    /**
     * The column count comes from the first row, the header, with equal weights; with no rows the
     * config gets zero weights.
     */
    private fun table(rows: List<RowCells>): TableEntityV2 =
        TableEntityV2(rows, TableConfig(weights(rows.firstOrNull()?.cells?.size ?: 0)))

    /**
     * Builds a header row with the grey background and one cell per title, in the order given.
     */
    private fun header(vararg titles: String) = RowCells.fastRow {
        rowBackground = whiteF5
        titles.forEach { add(it) }
    }

    /** 每个学校(或班级)一根柱子 */
    private fun columnChart(name: String, categories: List<String>, values: List<Number?>): AAOptions = AAChartModel()
        .series(
            arrayOf(
                AASeriesElement().type(AAChartType.Column)
                    .data(values.map { AADataElement().y(it) }.toTypedArray())
                    .color(accent1.toArgb().toHexColor())
                    .name(name)
            )
        )
        .legendEnabled(true)
        .yAxisTitle("")
        .dataLabelsEnabled(true)
        .categories(categories.toTypedArray())
        .yAxisGridLineWidth(0f)
        .commonFontStyle()
        .horizontalScrollable(categories.size)
        .aa_toAAOptions()

    /** 维度下的分类(上线线、比率、前排段)选择 */
    private fun labelFilter(names: List<String?>): FilterEntityV2 =
        FilterEntityV2.genFilter(FilterEntityV2.RATE, "分类", children = names.filterNotNull().distinct().mapIndexed { i, n -> Triple(i, n, n) })
    //</editor-fold>

    //<editor-fold desc="成绩分布">
    private suspend fun refreshScoreDist() {
        // LOADING is set first so confirm intents for this section are ignored while the request
        // runs.
        scoreDistState.update { it.copy(loadingState = LoadingState.LOADING) }
        val state = scoreDistState.value
        // Assign mode sends the source key (default 1) and the category id (default -1); in both
        // modes null segment bounds are sent as 0.
        val bean = if (isModeAssign()) ApiNewUnionManager.scoreDist(
            statID, schoolID, null, state.source?.keyInt() ?: 1, state.category?.id ?: -1, state.high ?: 0, state.low ?: 0, state.interval ?: 0
        ) else ApiUnionManager.scoreDist(statID, schoolID, state.high ?: 0, state.low ?: 0, state.interval ?: 0)
        scoreDistState.update {
            // isDisplayAreaAvg, stored by init, is passed to the parser together with the
            // response.
            it.copy(loadingState = LoadingState.IDLE, plot = NewSchoolParser.parseScoreDistUnion(bean, kernalState.value.isDisplayAreaAvg))
        }
    }
    //</editor-fold>

    //<editor-fold desc="整体竞争力">
    private suspend fun refreshTotalCompete() {
        totalCompeteState.update { it.copy(loadingState = LoadingState.LOADING) }
        val state = totalCompeteState.value
        // Every school's data is fetched regardless of dimension; the dimension only changes how
        // the data is shaped. Null entries are dropped, and a null list gives an empty chart and a
        // header-only table.
        val data = ApiUnionManager.totalCompete(statID, schoolID).data?.filterNotNull().orEmpty()
        // School names, in server order, become the chart categories; a null name shows as an
        // empty label.
        val schools = data.map { it.schoolName.orEmpty() }
        // A null dimension is treated as the average view.
        if (state.dim?.id == null || state.dim?.id == FilterItemEntityV2.AVG) {
            val rows = mutableListOf(header("学校", "人数", "平均分", "排名", "最高分", "最低分", "中位数", "超均率", "离均差"))
            data.forEach {
                rows.add(RowCells.fastRow {
                    add(it.schoolName)
                    add(it.statTotal)
                    add(it.averageScore?.scaleNumber())
                    add(it.averageScoreRank.rank())
                    add(it.highestScore?.scaleNumber())
                    add(it.lowestScore?.scaleNumber())
                    add(it.median?.scaleNumber())
                    add(it.overAverageRate?.percent())
                    add(it.deviationFromMean?.scaleNumber())
                })
            }
            // The average view has no labels, so categoryFilter and category are cleared and the
            // chart shows average scores.
            totalCompeteState.update {
                it.copy(
                    loadingState = LoadingState.IDLE, categoryFilter = null, category = null,
                    plot = columnChart("平均分", schools, data.map { d -> d.averageScore }), table = table(rows)
                )
            }
        } else {
            // Picks the list for the chosen dimension; any id other than ONLINE or RATIO uses
            // topSections.
            val dims = { d: TotalCompeteData ->
                when (state.dim?.id) {
                    FilterItemEntityV2.ONLINE -> d.onlines
                    FilterItemEntityV2.RATIO -> d.ratios
                    else -> d.topSections
                }?.filterNotNull().orEmpty()
            }
            // Labels are the distinct non-null names across all schools in first-seen order; e.g.
            // school 1 with [A,B] and school 2 with [B,C] give labels A, B, C with ids 0, 1, 2.
            val categoryFilter = labelFilter(data.flatMap { d -> dims(d).map { it.name } })
            // The label is re-resolved on every load because the label list is rebuilt from fresh
            // data.
            val category = categoryFilter.findSameOrFirst(state.category)
            // Each label adds three columns (count, share, rank), so the header has 1 + 3 × labels
            // cells; three labels give ten.
            val rows = mutableListOf(RowCells.fastRow {
                rowBackground = whiteF5
                add("学校")
                categoryFilter.children.forEach { c ->
                    add("${c.name}人数")
                    add("${c.name}占比")
                    add("${c.name}排名")
                }
            })
            data.forEach { d ->
                rows.add(RowCells.fastRow {
                    add(d.schoolName)
                    categoryFilter.children.forEach { c ->
                        val dim = dims(d).find { it.name == c.name }
                        add(dim?.total)
                        add(dim?.proportion?.percent())
                        add(dim?.rank.rank())
                    }
                })
            }
            // The chart shows only the chosen label's proportion per school, while the table shows
            // every label.
            totalCompeteState.update {
                it.copy(
                    loadingState = LoadingState.IDLE, categoryFilter = categoryFilter, category = category,
                    plot = columnChart("${category?.name ?: ""}占比", schools, data.map { d -> dims(d).find { c -> c.name == category?.name }?.proportion }),
                    table = table(rows)
                )
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="组合竞争力">
    private suspend fun refreshCombinationCompete() {
        combinationCompeteState.update { it.copy(loadingState = LoadingState.LOADING) }
        val state = combinationCompeteState.value
        // Sends category -1 and combination key 0 when nothing is selected.
        val data = ApiNewUnionManager.combinationCompete(statID, schoolID, state.category?.id ?: -1, state.combination?.keyInt() ?: 0)
            .data?.filterNotNull().orEmpty()
        // Ratio columns are the distinct ratio names across all schools, so every row has the same
        // width; a school without a ratio gets a null cell.
        val ratioNames = data.flatMap { it.ratios?.filterNotNull().orEmpty().map { r -> r.name } }.filterNotNull().distinct()
        val rows = mutableListOf(RowCells.fastRow {
            rowBackground = whiteF5
            listOf("学校", "人数", "平均分", "赋分均分", "最高分", "最低分", "类别排名", "组合排名").forEach { add(it) }
            ratioNames.forEach { add(it) }
        })
        data.forEach { d ->
            rows.add(RowCells.fastRow {
                add(d.schoolName)
                add(d.statTotal)
                add(d.averageScoreOri?.scaleNumber())
                add(d.averageScore?.scaleNumber())
                add(d.highestScoreOri?.scaleNumber())
                add(d.lowestScoreOri?.scaleNumber())
                add(d.eleccateRank.rank())
                add(d.eleccombRank.rank())
                ratioNames.forEach { n -> add(d.ratios?.filterNotNull()?.find { it.name == n }?.proportion?.percent()) }
            })
        }
        // This section produces only a table.
        combinationCompeteState.update { it.copy(loadingState = LoadingState.IDLE, table = table(rows)) }
    }
    //</editor-fold>

    //<editor-fold desc="学科竞争力">
    private suspend fun refreshSubjectCompete() {
        // Without a subject the function returns before setting LOADING, leaving the previous
        // table in place.
        val subjectID = subjectCompeteState.value.subject?.keyInt() ?: return
        subjectCompeteState.update { it.copy(loadingState = LoadingState.LOADING) }
        // 学校 -> 平均分, 排名, 最高分, 最低分, 各比率(名称, 占比)
        val schools: List<Pair<List<Any?>, List<Pair<String?, Double?>>>> = if (isModeAssign()) {
            // Each school becomes six display cells plus its (name, proportion) ratio pairs, so
            // both API shapes feed the same table code. The third cell is the assigned average in
            // assign mode and the subject average otherwise, which matches the header chosen
            // below.
            ApiNewUnionManager.subjectCompete(statID, schoolID, subjectID).data?.filterNotNull().orEmpty().map { d ->
                listOf<Any?>(d.schoolName, d.averageScoreOri?.scaleNumber(), d.averageScore?.scaleNumber(), d.averageScoreRankOri.rank(),
                    d.highestScoreOri?.scaleNumber(), d.lowestScoreOri?.scaleNumber()) to
                        d.ratios?.filterNotNull().orEmpty().map { it.name to it.proportion }
            }
        } else {
            ApiUnionManager.subjectCompete(statID, schoolID, subjectID).data?.filterNotNull().orEmpty().map { d ->
                listOf<Any?>(d.schoolName, d.averageScore?.scaleNumber(), d.subjectAverageScore?.scaleNumber(), d.averageScoreRank.rank(),
                    d.highestScore?.scaleNumber(), d.lowestScore?.scaleNumber()) to
                        d.ratios?.filterNotNull().orEmpty().map { it.name to it.proportion }
            }
        }
        // Ratio columns are the distinct names across all schools, in first-seen order.
        val ratioNames = schools.flatMap { it.second.map { r -> r.first } }.filterNotNull().distinct()
        val rows = mutableListOf(RowCells.fastRow {
            rowBackground = whiteF5
            listOf("学校", "平均分", if (isModeAssign()) "赋分均分" else "学科均分", "排名", "最高分", "最低分").forEach { add(it) }
            ratioNames.forEach { add(it) }
        })
        // Each row is the six cells followed by one percentage per ratio column, matched by name;
        // a missing ratio gives a null cell.
        schools.forEach { (cells, ratios) ->
            rows.add(RowCells.fastRow {
                cells.forEach { add(it) }
                ratioNames.forEach { n -> add(ratios.find { it.first == n }?.second?.percent()) }
            })
        }
        subjectCompeteState.update { it.copy(loadingState = LoadingState.IDLE, table = table(rows)) }
    }
    //</editor-fold>

    //<editor-fold desc="班级竞争力">
    /** 一个班级在某个分类下的人数与排名 */
    private data class ClassDim(val name: String?, val total: Int?, val rank: Int?)

    /**
     * Puts several endpoint shapes into two forms. classes holds class name, head count and
     * per-label counts and ranks for the label view. avgRows holds twelve cells per class,
     * matching the average header. Only the list the chosen dimension needs is filled with data.
     */
    private suspend fun refreshClassCompete() {
        classCompeteState.update { it.copy(loadingState = LoadingState.LOADING) }
        val state = classCompeteState.value
        /**
         * A null dimension falls back to the average view.
         */
        val dimID = state.dim?.id ?: FilterItemEntityV2.AVG
        // 班级 -> (班主任, 人数, 平均分或分类列表)
        val classes: List<Triple<String, Int?, List<ClassDim>>>
        val avgRows: List<List<Any?>>
        /**
         * Assign mode makes one request whatever the dimension and fills both lists from it.
         */
        if (isModeAssign()) {
            // Source key 1, which is also the default, selects the Ori count, rank and average
            // fields; any other key selects the assigned ones.
            val isOri = (state.source?.keyInt() ?: 1) == 1
            val data = ApiNewUnionManager.classCompete(statID, schoolID, state.category?.id ?: -1).data?.filterNotNull().orEmpty()
            classes = data.map { d ->
                val list = if (dimID == FilterItemEntityV2.FRONT) d.topSections else d.ratios
                Triple(d.classNum.orEmpty(), d.statTotal, list?.filterNotNull().orEmpty().map {
                    ClassDim(it.name, if (isOri) it.totalOri else it.total, if (isOri) it.rankOri else it.rank)
                })
            }
            // Cell order matches the average header; index 4 holds the average, which the chart
            // reads back below.
            avgRows = data.map { d ->
                listOf(
                    d.classNum, d.teacherName, d.eleccombName, d.statTotal, (if (isOri) d.averageScoreOri else d.averageScore)?.scaleNumber(),
                    d.schoolAverageScoreRank.rank(), d.unionAverageScoreRank.rank(), d.highestScoreOri?.scaleNumber(), d.lowestScoreOri?.scaleNumber(),
                    d.median?.scaleNumber(), d.overAverageRateUnion?.percent(), d.deviationFromMeanUnion?.scaleNumber()
                )
            }
        } else when (dimID) {
            // Outside assign mode each dimension has its own endpoint, and the label dimensions
            // leave avgRows empty.
            FilterItemEntityV2.ONLINE -> {
                classes = ApiUnionManager.classCompeteOnline(statID, schoolID).data?.filterNotNull().orEmpty().map { d ->
                    Triple(d.classNum.orEmpty(), d.statTotal, d.onlines?.filterNotNull().orEmpty().map { ClassDim(it.name, it.total, it.rank) })
                }
                avgRows = emptyList()
            }
            FilterItemEntityV2.RATIO -> {
                classes = ApiUnionManager.classCompeteRatio(statID, schoolID).data?.filterNotNull().orEmpty().map { d ->
                    Triple(d.classNum.orEmpty(), d.statTotal, d.ratios?.filterNotNull().orEmpty().map { ClassDim(it.name, it.total, it.rank) })
                }
                avgRows = emptyList()
            }
            FilterItemEntityV2.FRONT -> {
                classes = ApiUnionManager.classCompeteFront(statID, schoolID).data?.filterNotNull().orEmpty().map { d ->
                    Triple(d.classNum.orEmpty(), d.statTotal, d.topSections?.filterNotNull().orEmpty().map { ClassDim(it.name, it.total, it.rank) })
                }
                avgRows = emptyList()
            }
            else -> {
                val data = ApiUnionManager.classCompeteAvg(statID, schoolID).data?.filterNotNull().orEmpty()
                // The average view needs no labels, so each class gets an empty label list;
                // classes still supplies the chart categories.
                classes = data.map { d -> Triple(d.classNum.orEmpty(), d.statTotal, emptyList()) }
                // null fills the combination column, which this endpoint does not provide, so each
                // row still has twelve cells.
                avgRows = data.map { d ->
                    listOf(
                        d.classNum, d.teacherName, null, d.statTotal, d.averageScore?.scaleNumber(), d.schoolAverageScoreRank.rank(),
                        d.unionAverageScoreRank.rank(), d.highestScore?.scaleNumber(), d.lowestScore?.scaleNumber(), d.median?.scaleNumber(),
                        d.overAverageRateUnion?.percent(), d.deviationFromMeanUnion?.scaleNumber()
                    )
                }
            }
        }
        /**
         * Class names, in server order, become the chart categories for both views.
         */
        val categories = classes.map { it.first }
        if (dimID == FilterItemEntityV2.AVG) {
            val rows = mutableListOf(header("班级", "班主任", "组合", "人数", "平均分", "校排名", "联考排名", "最高分", "最低分", "中位数", "超均率", "离均差"))
            avgRows.forEach { cells -> rows.add(RowCells.fastRow { cells.forEach { add(it) } }) }
            // The average view has no labels, so the panel's label filter and label are cleared as
            // well.
            classCompeteFilterState.update { it.copy(labelFilter = null, label = null) }
            // The chart parses cell 4 back from its display form: a scaled average whose text is
            // "85.5" gives 85.5, while a null or non-numeric cell gives null, a missing bar.
            classCompeteState.update {
                it.copy(
                    loadingState = LoadingState.IDLE, label = null,
                    plot = columnChart("平均分", categories, avgRows.map { r -> r[4]?.toString()?.toDoubleOrNull() }),
                    table = table(rows)
                )
            }
        } else {
            // Labels are the distinct non-null names across all classes, with index ids in
            // first-seen order.
            val labelFilter = labelFilter(classes.flatMap { c -> c.third.map { it.name } })
            val label = labelFilter.findSameOrFirst(state.label)
            // Each label adds a count and a rank column, so the header has 2 + 2 × labels cells.
            val rows = mutableListOf(RowCells.fastRow {
                rowBackground = whiteF5
                add("班级")
                add("人数")
                labelFilter.children.forEach { l ->
                    add("${l.name}人数")
                    add("${l.name}排名")
                }
            })
            classes.forEach { c ->
                rows.add(RowCells.fastRow {
                    add(c.first)
                    add(c.second)
                    labelFilter.children.forEach { l ->
                        val dim = c.third.find { it.name == l.name }
                        add(dim?.total)
                        add(dim?.rank.rank())
                    }
                })
            }
            // The label list and label are written back to the panel so its choices match the data
            // just loaded.
            classCompeteFilterState.update { it.copy(labelFilter = labelFilter, label = label) }
            classCompeteState.update {
                it.copy(
                    loadingState = LoadingState.IDLE, label = label,
                    plot = columnChart("${label?.name ?: ""}人数", categories, classes.map { c -> c.third.find { d -> d.name == label?.name }?.total }),
                    table = table(rows)
                )
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="均衡度">
    private suspend fun refreshBalance() {
        // LOADING blocks ConfirmBalanceFilter until this load ends.
        balanceState.update { it.copy(loadingState = LoadingState.LOADING) }
        val state = balanceState.value
        // all is true when the ALL item is selected; it is sent as flag 1 alongside the explicit
        // class list.
        val all = state.classes.any { it.id == FilterItemEntityV2.ALL }
        // ALL is removed and each remaining keyString is joined with commas, e.g. keys "1" and "3"
        // give "1,3"; items whose keyString is null are skipped.
        val classList = state.classes.filter { it.id != FilterItemEntityV2.ALL }.mapNotNull { it.keyString() }
        val classNums = classList.joinToString(",")
        // A missing subject sends 0.
        val subjectID = state.subject?.keyInt() ?: 0
        val isDisplayClassRank = kernalState.value.isDisplayClassRank
        // Assign mode hands the response, the class list and the subject to NewSchoolParser;
        // otherwise parseBalance below builds the table.
        val table = if (isModeAssign()) NewSchoolParser.parseBalanceAnalysisNewUnion(
            ApiNewUnionManager.balanceAnalysis(statID, schoolID, state.category?.id ?: -1, classNums, if (all) 1 else 0, subjectID),
            isDisplayClassRank, classList, state.subject
        ) else parseBalance(ApiUnionManager.balanceAnalysis(statID, schoolID, classNums, if (all) 1 else 0, subjectID), isDisplayClassRank)
        balanceState.update { it.copy(loadingState = LoadingState.IDLE, table = table) }
    }

    /** 班级 x 学科的平均分; 单元格带上排名与人数, 点击后在弹窗里显示 */
    private fun parseBalance(bean: BalanceAnalysisBean, isDisplayClassRank: Boolean): TableEntityV2 {
        // Columns are subjects deduplicated by subjectId across all classes, in first-seen order.
        // A class without a subject gets an empty cell with no cellData, and nothing opens when it
        // is tapped.
        val data = bean.data?.filterNotNull().orEmpty()
        val subjects = data.flatMap { it.subjects?.filterNotNull().orEmpty() }.distinctBy { it.subjectId }
        val rows = mutableListOf(RowCells.fastRow {
            rowBackground = whiteF5
            add("班级")
            subjects.forEach { add(it.subjectName) }
        })
        data.forEach { d ->
            rows.add(RowCells.fastRow {
                add(d.classNum)
                subjects.forEach { subject ->
                    val s = d.subjects?.filterNotNull()?.find { it.subjectId == subject.subjectId }
                    // cellData is the label-value list the popup shows: rank lines appear only
                    // when isDisplayClassRank is true, and missing numbers read "-".
                    add(
                        s?.averageScore?.scaleNumber(),
                        cellData = s?.let {
                            listOfNotNull(
                                "任课教师" to it.teacherName.orEmpty(),
                                "平均分" to (it.averageScore?.scaleNumber() ?: "-"),
                                if (isDisplayClassRank) "校排名" to it.schoolRank.rank() else null,
                                if (isDisplayClassRank) "联考排名" to it.unionRank.rank() else null,
                                "超均人数" to (it.overAverageTotal?.toString() ?: "-"),
                                "排名人数" to (it.rankTotal?.toString() ?: "-"),
                            )
                        }
                    )
                }
            })
        }
        return table(rows)
    }
    //</editor-fold>

    //<editor-fold desc="高分群体">
    private suspend fun refreshHighScoreMass() {
        // A null rank skips the refresh before LOADING is set, leaving the previous chart.
        val rank = highScoreMassState.value.rank ?: return
        highScoreMassState.update { it.copy(loadingState = LoadingState.LOADING) }
        // Assign mode also sends the category id, -1 when none is selected.
        val bean = if (isModeAssign()) ApiNewUnionManager.highScoreMass(statID, schoolID, highScoreMassState.value.category?.id ?: -1, rank)
        else ApiUnionManager.highScoreMass(statID, schoolID, rank)
        val data = bean.data?.filterNotNull().orEmpty()
        highScoreMassState.update {
            // Classes, in server order, become the chart categories and the counts the bar
            // heights; this section has no table.
            it.copy(loadingState = LoadingState.IDLE, plot = columnChart("高分人数", data.map { d -> d.classNum.orEmpty() }, data.map { d -> d.total }))
        }
    }
    //</editor-fold>
}
