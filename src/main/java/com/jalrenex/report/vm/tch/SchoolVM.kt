/*
 * Drives the school-level report screen: each report section has a content state and usually a
 * filter-panel state, all held as MutableStateFlows. The UI sends SchoolIntent values to dispatch.
 * Picks in a filter panel change only that section's filter state, and a confirm intent copies the
 * picks into the content state and reloads the section. init must run first because it fills
 * kernalState (statID, schoolID, mode and display flags), which every request reads. refreshAll
 * then loads school info, builds every filter in initFilter, and reloads each section in turn,
 * choosing the API call and parser from isModeAssign and isModeUnion.
 */
package com.jalrenex.report.vm.tch

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.api.report.ApiNewSchoolManager
import com.jalrenex.report.api.report.ApiSchoolManager
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.bean.newncee.school.table
import com.jalrenex.report.bean.normal.ReportTopInfoBean
import com.jalrenex.report.bean.normal.school.ClassSituAvgBean
import com.jalrenex.report.bean.normal.school.OnlineSituBean
import com.jalrenex.report.driver.report.SchoolIntent
import com.jalrenex.report.driver.report.SchoolUiState
import com.jalrenex.report.util.newncee.NewSchoolParser
import com.jalrenex.report.util.normal.SchoolParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 校级报告; 校级报告看全部学科, 学科ID为0 */
class SchoolVM(app: Application) : ReportViewModel(app) {
    //<editor-fold desc="state">
    val internalState = MutableStateFlow(SchoolUiState.InternalState())
    /**
     * Sections follow one pattern: the *State flow holds what the section shows (selections used
     * for the last request, plot or table, loading flag), while the matching *FilterState flow
     * holds unconfirmed picks in the filter panel.
     */
    val scoreGeneralState = MutableStateFlow(SchoolUiState.ScoreGeneralState())
    /**
     * Edited by ShowScoreGeneralFilter/SelectScoreGeneralSource and copied into scoreGeneralState
     * only on ConfirmScoreGeneralFilter.
     */
    val scoreGeneralFilterState = MutableStateFlow(SchoolUiState.ScoreGeneralFilterState())
    val combinationGeneralState = MutableStateFlow(SchoolUiState.CombinationGeneralState())
    /**
     * Has its own loadingState, separate from combinationGeneralState, because changing the
     * category here triggers a request for the combination list.
     */
    val combinationGeneralFilterState = MutableStateFlow(SchoolUiState.CombinationGeneralFilterState())
    val scoreDistState = MutableStateFlow(SchoolUiState.ScoreDistState())
    /**
     * Holds high, low and interval as raw input text; they become numbers only when copied into
     * scoreDistState on confirm.
     */
    val scoreDistFilterState = MutableStateFlow(SchoolUiState.ScoreDistFilterState())
    /**
     * Has no filter state: the online dimension is chosen directly and redrawn from the cached
     * onlineSituBean.
     */
    val onlineSituState = MutableStateFlow(SchoolUiState.OnlineSituState())
    val classAvgDistState = MutableStateFlow(SchoolUiState.ClassAvgDistState())
    val classAvgDistFilterState = MutableStateFlow(SchoolUiState.ClassAvgDistFilterState())
    val ratioSituState = MutableStateFlow(SchoolUiState.RatioSituState())
    val ratioSituFilterState = MutableStateFlow(SchoolUiState.RatioSituFilterState())
    /**
     * Uses a field named loading instead of loadingState; the same field also guards the hierarchy
     * student lookup.
     */
    val nceeHierarchyState = MutableStateFlow(SchoolUiState.NceeHierarchyState())
    val balanceState = MutableStateFlow(SchoolUiState.BalanceState())
    /**
     * Besides the picks, it carries the subject, class-type, class, tech-class and combination
     * option lists that refreshBalanceClassFilter rebuilds.
     */
    val balanceFilterState = MutableStateFlow(SchoolUiState.BalanceFilterState())
    /**
     * Only position and cellData from the UI live here; showing or moving the popup never triggers
     * a request.
     */
    val balancePopState = MutableStateFlow(SchoolUiState.BalancePopState())
    //</editor-fold>

    private var statInfo: StatInfoBean? = null
    /**
     * Set at the start of refreshAll before any section loads, because the class-average plot and
     * the non-assign balance parser both receive it.
     */
    private var schoolInfo: ReportTopInfoBean? = null
    /**
     * Cached only by the non-assign branch of refreshClassAvgDist, so that SortClassScoreSvg can
     * re-sort locally; in assign modes it stays null and sorting only flips the flag.
     */
    private var classSituAvgBean: ClassSituAvgBean? = null
    /**
     * Cached by refreshOnlineSitu so SelectOnline can redraw the chart for another dimension
     * without a new request.
     */
    private var onlineSituBean: OnlineSituBean? = null

    /**
     * A getter rather than a stored copy, so it always reflects the latest kernalState written by
     * init.
     */
    private val statID get() = kernalState.value.statID
    private val schoolID get() = kernalState.value.schoolID
    /** 联考时才带学校ID */
    private val unionSchoolID get() = if (isModeUnion()) kernalState.value.schoolID else null

    /**
     * Single entry point for UI intents. Confirm intents are dropped silently while their section
     * is LOADING, so a double tap cannot start two overlapping refreshes of the same section.
     */
    fun dispatch(intent: SchoolIntent) {
        when (intent) {
            is SchoolIntent.EnabledScroll -> internalState.update { it.copy(isEnabledScroll = intent.isEnabled) }

            //<editor-fold desc="成绩概况">
            is SchoolIntent.ShowScoreGeneralFilter -> scoreGeneralFilterState.update { it.copy(isShow = intent.isShow) }
            is SchoolIntent.SelectScoreGeneralSource -> scoreGeneralFilterState.update { it.copy(source = intent.source) }
            is SchoolIntent.ConfirmScoreGeneralFilter ->
                if (scoreGeneralState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // The panel is hidden before the request starts, so the user sees the
                    // section's own loading state rather than the open filter.
                    scoreGeneralFilterState.update { it.copy(isShow = false) }
                    // Copies the pending source into the content state; refreshScoreGeneral reads
                    // it from there, not from the filter state.
                    scoreGeneralState.update { it.copy(source = scoreGeneralFilterState.value.source) }
                    refreshScoreGeneral()
                }
            //</editor-fold>

            //<editor-fold desc="组合分析">
            is SchoolIntent.ShowCombinationGeneralFilter -> combinationGeneralFilterState.update { it.copy(isShow = intent.isShow) }
            is SchoolIntent.SelectCombinationGeneralFilter -> when (intent.item?.parentID) {
                // parentID tells which option list the tapped item came from. A category change
                // reloads the combination list, and repeated category taps are ignored while that
                // reload is in flight.
                FilterEntityV2.CATEGORY -> if (combinationGeneralFilterState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // 换大类后重新获取组合
                    combinationGeneralFilterState.update { it.copy(loadingState = LoadingState.LOADING, category = intent.item) }
                    // The category was already written to the filter state above, but the new item
                    // is passed directly so the request does not depend on reading the flow back.
                    val combinationFilter = getCombinationFilter(intent.item)
                    // The previous combination choice is matched against the new list with
                    // findSameOrFirst, inside update so it reads the choice current at that
                    // moment.
                    combinationGeneralFilterState.update {
                        it.copy(
                            loadingState = LoadingState.IDLE,
                            combinationFilter = combinationFilter,
                            combination = combinationFilter.findSameOrFirst(it.combination)
                        )
                    }
                }
                // Picking a combination changes only the pending choice; nothing is fetched until
                // confirm.
                FilterEntityV2.COMBINATION -> combinationGeneralFilterState.update { it.copy(combination = intent.item) }
                else -> {}
            }
            is SchoolIntent.ConfirmCombinationGeneralFilter ->
                if (combinationGeneralState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    combinationGeneralFilterState.update { it.copy(isShow = false) }
                    // Both category and combination are copied together so
                    // refreshCombinationGeneral sends a consistent pair.
                    combinationGeneralState.update {
                        it.copy(category = combinationGeneralFilterState.value.category, combination = combinationGeneralFilterState.value.combination)
                    }
                    refreshCombinationGeneral()
                }
            //</editor-fold>

            //<editor-fold desc="成绩分布">
            is SchoolIntent.ShowScoreDistFilter -> scoreDistFilterState.update { it.copy(isShow = intent.isShow) }
            is SchoolIntent.SelectScoreDistFilter -> when (intent.item?.parentID) {
                // Items whose parentID is neither CATEGORY nor SOURCE, including a null item, fall
                // to the empty branch and change nothing.
                FilterEntityV2.CATEGORY -> scoreDistFilterState.update { it.copy(category = intent.item) }
                FilterEntityV2.SOURCE -> scoreDistFilterState.update { it.copy(source = intent.item) }
                else -> {}
            }
            is SchoolIntent.InputHigh -> scoreDistFilterState.update { it.copy(high = intent.value) }
            is SchoolIntent.InputLow -> scoreDistFilterState.update { it.copy(low = intent.value) }
            is SchoolIntent.InputInterval -> scoreDistFilterState.update { it.copy(interval = intent.value) }
            is SchoolIntent.ConfirmScoreDistFilter ->
                if (scoreDistState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // Snapshot taken before hiding the panel so all copied fields come from the
                    // same state value.
                    val filter = scoreDistFilterState.value
                    scoreDistFilterState.update { it.copy(isShow = false) }
                    scoreDistState.update {
                        // Text that does not parse becomes null. For example "100" gives 100.0,
                        // while "" or "abc" gives null, and null is then passed to the
                        // score-distribution APIs for that bound.
                        it.copy(
                            source = filter.source,
                            category = filter.category,
                            high = filter.high.toDoubleOrNull(),
                            low = filter.low.toDoubleOrNull(),
                            interval = filter.interval.toDoubleOrNull()
                        )
                    }
                    // Runs inside the launched coroutine after the copy, so the request uses the
                    // confirmed bounds.
                    refreshScoreDist()
                }
            //</editor-fold>

            //<editor-fold desc="上线情况">
            is SchoolIntent.SelectOnline -> onlineSituState.update {
                // No request: the chart is rebuilt from the cached bean, and it is null if
                // refreshOnlineSitu has not stored one yet.
                it.copy(online = intent.online, chart = onlineSituChart(intent.online))
            }
            //</editor-fold>

            //<editor-fold desc="班级均分">
            is SchoolIntent.ShowClassAvgDistFilter -> classAvgDistFilterState.update { it.copy(isShow = intent.isShow) }
            is SchoolIntent.SelectClassAvgDistFilter -> when (intent.item?.parentID) {
                FilterEntityV2.CATEGORY -> classAvgDistFilterState.update { it.copy(category = intent.item) }
                FilterEntityV2.SOURCE -> classAvgDistFilterState.update { it.copy(source = intent.item) }
                else -> {}
            }
            is SchoolIntent.ConfirmClassAvgDistFilter ->
                if (classAvgDistState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // Same confirm pattern as the other sections: hide the panel, copy category
                    // and source, then reload.
                    classAvgDistFilterState.update { it.copy(isShow = false) }
                    classAvgDistState.update {
                        it.copy(category = classAvgDistFilterState.value.category, source = classAvgDistFilterState.value.source)
                    }
                    refreshClassAvgDist()
                }
            is SchoolIntent.SortClassScoreSvg -> {
                // The flag flips first so the re-parse below reads the new order through
                // it.isDesc.
                classAvgDistState.update { it.copy(isDesc = !it.isDesc) }
                // Only re-parses when a non-assign class-average bean is cached; the table is
                // rebuilt from memory with the current rank and area-average display flags.
                classSituAvgBean?.let { bean ->
                    classAvgDistState.update {
                        it.copy(
                            table = SchoolParser.parseClassAvgDistTable(
                                bean, kernalState.value.isDisplayRank, it.isDesc, isModeUnion(), kernalState.value.isDisplayAreaAvg
                            )
                        )
                    }
                }
            }
            //</editor-fold>

            //<editor-fold desc="比例情况">
            is SchoolIntent.ShowRatioFilter -> ratioSituFilterState.update { it.copy(isShow = intent.isShow) }
            is SchoolIntent.SelectRatioFilter -> when (intent.item?.parentID) {
                FilterEntityV2.CATEGORY -> ratioSituFilterState.update { it.copy(category = intent.item) }
                FilterEntityV2.SOURCE -> ratioSituFilterState.update { it.copy(source = intent.item) }
                else -> {}
            }
            is SchoolIntent.ConfirmRatioFilter ->
                if (ratioSituState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // Copies category and source; the ratio dimension is kept as is and resolved
                    // again against the reloaded ratio list.
                    ratioSituFilterState.update { it.copy(isShow = false) }
                    ratioSituState.update {
                        it.copy(category = ratioSituFilterState.value.category, source = ratioSituFilterState.value.source)
                    }
                    refreshRatioSitu()
                }
            is SchoolIntent.SelectRatioDim -> viewModelScope.launch {
                // There is no loading guard here, unlike the confirm intents, so each dimension
                // pick starts a full refreshRatioSitu that fetches data again.
                ratioSituState.update { it.copy(ratio = intent.ratio) }
                refreshRatioSitu()
            }
            //</editor-fold>

            //<editor-fold desc="高考层级">
            is SchoolIntent.SelectHierarchyFilter ->
                if (nceeHierarchyState.value.loading != LoadingState.LOADING) viewModelScope.launch {
                    // The category is applied directly without a filter panel, and the whole
                    // hierarchy table is fetched again for it.
                    nceeHierarchyState.update { it.copy(category = intent.item) }
                    refreshNceeHierarchy()
                }
            is SchoolIntent.RefreshHierarchyStudent ->
                if (nceeHierarchyState.value.loading != LoadingState.LOADING) viewModelScope.launch {
                    // The old list is cleared before the request so the UI never shows students
                    // from a previous class or type while loading.
                    nceeHierarchyState.update { it.copy(loading = LoadingState.LOADING, studentList = emptyList()) }
                    // The category key is optional; a null category passes null to the API.
                    val bean = ApiReportManager.hierarchyStudent(
                        statID, nceeHierarchyState.value.category?.keyInt(), intent.classNum, intent.type
                    )
                    // If the response has no data, classNum falls back to the requested one and
                    // levelName and the list become empty rather than null.
                    nceeHierarchyState.update {
                        it.copy(
                            loading = LoadingState.IDLE,
                            classNum = bean.data?.classNum ?: intent.classNum,
                            levelName = bean.data?.levelName.orEmpty(),
                            studentList = bean.data?.studentNames.orEmpty()
                        )
                    }
                }
            //</editor-fold>

            //<editor-fold desc="均衡度">
            is SchoolIntent.ShowBalanceFilter -> balanceFilterState.update { it.copy(isShow = intent.isShow) }
            is SchoolIntent.SelectBalanceFilter -> selectBalanceFilter(intent.item)
            is SchoolIntent.ConfirmBalanceFilter ->
                if (balanceState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // Snapshot of every balance pick; refreshBalance later reads these five fields
                    // from balanceState.
                    val filter = balanceFilterState.value
                    balanceFilterState.update { it.copy(isShow = false) }
                    balanceState.update {
                        it.copy(
                            subject = filter.subject,
                            category = filter.category,
                            classType = filter.classType,
                            classes = filter.classes,
                            combinations = filter.combinations
                        )
                    }
                    // The class and combination sets copied above determine classNums and the
                    // all-classes flag inside refreshBalance.
                    refreshBalance()
                }
            is SchoolIntent.ShowBalancePop -> balancePopState.update { it.copy(isShow = intent.isShow) }
            is SchoolIntent.UpdateBalancePop -> balancePopState.update { it.copy(position = intent.position, cellData = intent.cellData) }
            //</editor-fold>
        }
    }

    /**
     * Must complete before refreshAll, because refreshAll returns early while statID is not
     * positive and every request reads kernalState. It stores statInfo, which is later passed to
     * the balance parsers.
     */
    suspend fun init(mode: Int, statID: Int, examID: Int, schoolID: Int?, statInfo: StatInfoBean?, publishRoles: List<TchRole>?) {
        this.statInfo = statInfo
        val stat = statInfo?.data?.stat
        // Each display flag is true only when the stat field equals exactly 1; null stat info or
        // any other value turns the flag off.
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
        // statClass follows the same rule: only 1 enables isStatClass.
        internalState.update { it.copy(isStatClass = stat?.statClass == 1) }
    }

    override suspend fun refreshAll(nav: TchReportNavKey) {
        // Does nothing for other navigation keys or before init has set a positive statID.
        if (nav !is TchReportNav.School || statID <= 0) return
        // Union mode requests school info for the given schoolID; otherwise only the statID is
        // sent.
        schoolInfo = if (isModeUnion()) ApiSchoolManager.unionSchoolReportInfo(statID, schoolID) else ApiSchoolManager.schoolReportInfo(statID)
        // Filters are built before any section loads because each refresh reads the selections
        // that initFilter copies into the content states.
        initFilter()
        // The sections load one after another in this coroutine, not in parallel, so a slow
        // section delays the ones after it.
        refreshScoreGeneral()
        refreshScoreDist()
        refreshClassAvgDist()
        refreshRatioSitu()
        refreshBalance()
        // Combination analysis exists only in assign mode, and the hierarchy only in assign mode
        // without union. Online status is loaded only outside assign mode.
        if (isModeAssign()) {
            refreshCombinationGeneral()
            if (!isModeUnion()) refreshNceeHierarchy()
        } else {
            refreshOnlineSitu()
        }
    }

    //<editor-fold desc="筛选">
    /** 数据源(联考赋分)、大类与组合(新高考)、均衡度的学科与班级 */
    private suspend fun initFilter() {
        // The source filter exists only in assign plus union mode, and the category filter only in
        // assign mode. In other modes both are null, so source() and category() return null and
        // clear any earlier selection.
        val sourceFilter = if (isModeAssign() && isModeUnion()) getSourceFilter() else null
        // A missing schoolID is sent as -1.
        val categoryFilter = if (isModeAssign()) getCategoryFilter(statID, schoolID ?: -1, null) else null
        // These local helpers re-select each section's earlier pick against the freshly loaded
        // option list through findSameOrFirst, or yield null when no list exists.
        fun source(old: FilterItemEntityV2?) = sourceFilter?.findSameOrFirst(old)
        fun category(old: FilterItemEntityV2?) = categoryFilter?.findSameOrFirst(old)

        // The filter state and the content state get the same resolved value so the panel opens
        // showing what is on screen.
        scoreGeneralFilterState.update { it.copy(sourceFilter = sourceFilter, source = source(it.source)) }
        scoreGeneralState.update { it.copy(source = source(it.source)) }
        scoreDistFilterState.update {
            it.copy(sourceFilter = sourceFilter, source = source(it.source), categoryFilter = categoryFilter, category = category(it.category))
        }
        scoreDistState.update { it.copy(source = source(it.source), category = category(it.category)) }
        classAvgDistFilterState.update {
            it.copy(sourceFilter = sourceFilter, source = source(it.source), categoryFilter = categoryFilter, category = category(it.category))
        }
        classAvgDistState.update { it.copy(source = source(it.source), category = category(it.category)) }
        ratioSituFilterState.update {
            it.copy(sourceFilter = sourceFilter, source = source(it.source), categoryFilter = categoryFilter, category = category(it.category))
        }
        ratioSituState.update { it.copy(source = source(it.source), category = category(it.category)) }
        // The hierarchy section has only a category list and no source or filter panel state.
        nceeHierarchyState.update { it.copy(categoryFilter = categoryFilter, category = category(it.category)) }

        // The combination list depends on the category, so it is fetched after the category is
        // resolved and only in assign mode.
        if (isModeAssign()) {
            val category = category(combinationGeneralState.value.category)
            val combinationFilter = getCombinationFilter(category)
            val combination = combinationFilter.findSameOrFirst(combinationGeneralState.value.combination)
            combinationGeneralFilterState.update {
                it.copy(categoryFilter = categoryFilter, category = category, combinationFilter = combinationFilter, combination = combination)
            }
            combinationGeneralState.update { it.copy(category = category, combination = combination) }
        }

        // 均衡度: 学科, 班级类型与班级, 默认全选
        val subjectFilter = getSubjectFilter(statID, unionSchoolID)
        // The subject list is requested with unionSchoolID, which is null outside union mode.
        val subject = subjectFilter.findSameOrFirst(balanceState.value.subject)
        val balanceCategory = category(balanceState.value.category)
        // Subject and category must be written into the filter state first, because
        // refreshBalanceClassFilter reads them from there.
        balanceFilterState.update { it.copy(subjectFilter = subjectFilter, subject = subject, categoryFilter = categoryFilter, category = balanceCategory) }
        // This also fills the class and combination sets, selecting every option by default.
        refreshBalanceClassFilter()
        // Read after the class reload so the content state gets the freshly filled class type,
        // classes and combinations.
        val filter = balanceFilterState.value
        balanceState.update {
            it.copy(subject = subject, category = balanceCategory, classType = filter.classType, classes = filter.classes, combinations = filter.combinations)
        }
    }

    /** 新高考组合, 第一项为全部组合 */
    private suspend fun getCombinationFilter(category: FilterItemEntityV2?): FilterEntityV2 = if (isModeUnion()) {
        // Union mode delegates to getUnionCombination with an empty string argument; a missing
        // schoolID or category id becomes -1.
        getUnionCombination(statID, schoolID ?: -1, category?.id ?: -1, "", null)
    } else {
        val bean = ApiNewSchoolManager.newNCEECombination(statID, category?.id ?: -1)
        // Null entries in the response are dropped, and a null data list gives an empty list.
        val list = bean.data?.filterNotNull().orEmpty()
        // The leading all-combinations item's key is the comma-joined ids of every combination,
        // for example ids 5 and 7 give "5,7". Children use -1 for a missing id and "-" for a
        // missing name.
        FilterEntityV2.genFilterWithAll(
            FilterEntityV2.COMBINATION, "选考组合", allName = "全部组合", allKey = list.joinToString(",") { it.id.toString() },
            children = list.map { Triple(it.id ?: -1, it.name ?: "-", it.id ?: -1) }
        )
    }

    /** 均衡度班级随学科与大类变化, 默认选中全部班级 */
    private suspend fun refreshBalanceClassFilter() {
        // Reads subject and category from the filter state, so callers must write those first.
        val filter = balanceFilterState.value
        val userClass = getUserClassFilter(TchReportNav.School, "", statID, unionSchoolID, filter.category?.id, filter.subject)
        // The previous class type is re-matched against the new class-type list; a null list gives
        // a null class type.
        val classType = userClass.classTypeFilter?.findSameOrFirst(filter.classType)
        // Assign mode fetches a balance-specific class list for the subject and category;
        // otherwise the class list that came with the user-class result is used.
        val classFilter = if (isModeAssign()) getClassFilterBalance(statID, unionSchoolID, filter.subject?.keyInt(), filter.category?.id)
        else userClass.classFilter
        // The tech-class list is shown when the tech class type is chosen, or in assign mode for
        // any subject whose key is not 0. Otherwise the regular class list is shown.
        val shown = if (classType?.id == FilterItemEntityV2.CLASS_TYPE_TECH || (isModeAssign() && filter.subject?.keyInt() != 0)) userClass.techClassFilter else classFilter
        // A combination list is loaded only in assign mode when the subject key is 0.
        val combinationFilter = if (isModeAssign() && filter.subject?.keyInt() == 0) getCombinationFilter(filter.category) else null
        // Every reload replaces the class and combination picks with all children of the shown
        // lists, so earlier class picks are not kept across subject, category or type changes.
        balanceFilterState.update {
            it.copy(
                classTypeFilter = userClass.classTypeFilter,
                classType = classType,
                classFilter = classFilter,
                techClassFilter = userClass.techClassFilter,
                classes = shown?.children?.toSet().orEmpty(),
                combinationFilter = combinationFilter,
                combinations = combinationFilter?.children?.toSet().orEmpty()
            )
        }
    }

    /** 多选: "全部"(id为-1)选中或取消所有项, 其余项单独切换 */
    private fun toggle(selected: Set<FilterItemEntityV2>, filter: FilterEntityV2?, item: FilterItemEntityV2): Set<FilterItemEntityV2> {
        // all is the full option list, including its all-item when the filter has one; a null
        // filter gives an empty list.
        val all = filter?.children.orEmpty()
        // Tapping the all-item toggles everything: if it was selected, the result is empty;
        // otherwise every option is selected.
        if (item.id == FilterItemEntityV2.ALL) return if (item in selected) emptySet() else all.toSet()
        // Deselecting an item also drops the all-item, since not everything is selected any more.
        // Example with options {ALL, A, B} and selection {ALL, A, B}: removing A gives {B}.
        val next = if (item in selected) selected - item - all.filter { it.id == FilterItemEntityV2.ALL }.toSet() else selected + item
        val others = all.filter { it.id != FilterItemEntityV2.ALL }
        // When every non-all option ends up selected, the all-item is added back. Example: from
        // {A}, tapping B gives {A, B}, which becomes {ALL, A, B}. An empty option list never
        // triggers this.
        return if (others.isNotEmpty() && others.all { it in next }) all.toSet() else next
    }

    /**
     * Subject, category and class-type changes alter the class options, so they reload the lists;
     * class, tech-class and combination taps only toggle membership in the pending sets.
     */
    private fun selectBalanceFilter(item: FilterItemEntityV2) {
        val filter = balanceFilterState.value
        when (item.parentID) {
            // These three list changes share one loading guard on the filter state, so further
            // taps are ignored until the reload finishes.
            FilterEntityV2.SUBJECT, FilterEntityV2.CATEGORY, FilterEntityV2.TYPE ->
                if (filter.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    balanceFilterState.update {
                        when (item.parentID) {
                            FilterEntityV2.SUBJECT -> it.copy(loadingState = LoadingState.LOADING, subject = item)
                            FilterEntityV2.CATEGORY -> it.copy(loadingState = LoadingState.LOADING, category = item)
                            else -> it.copy(loadingState = LoadingState.LOADING, classType = item)
                        }
                    }
                    // The new subject, category or type was written above, before this call reads
                    // it from the filter state.
                    refreshBalanceClassFilter()
                    balanceFilterState.update { it.copy(loadingState = LoadingState.IDLE) }
                }
            // Regular and tech classes share the single classes set but are toggled against their
            // own option lists.
            FilterEntityV2.CLASS -> balanceFilterState.update { it.copy(classes = toggle(it.classes, it.classFilter, item)) }
            FilterEntityV2.CLASS_TECH -> balanceFilterState.update { it.copy(classes = toggle(it.classes, it.techClassFilter, item)) }
            FilterEntityV2.COMBINATION -> balanceFilterState.update { it.copy(combinations = toggle(it.combinations, it.combinationFilter, item)) }
            else -> {}
        }
    }

    /** 图表维度选项, 取第一行的列表 */
    private fun dimFilter(name: String, items: List<Pair<Int?, String?>>?): FilterEntityV2 =
        FilterEntityV2.genFilter(FilterEntityV2.RATE, name, children = items.orEmpty().map { Triple(it.first ?: -1, it.second ?: "-", it.first) })
    //</editor-fold>

    //<editor-fold desc="成绩概况">
    private suspend fun refreshScoreGeneral() {
        // The LOADING flag also makes dispatch ignore confirm intents for this section until it is
        // set back to IDLE at the end.
        scoreGeneralState.update { it.copy(loadingState = LoadingState.LOADING) }
        // With no source selected, which is always the case outside assign plus union mode, source
        // 1 is used.
        val source = scoreGeneralState.value.source?.keyInt() ?: 1
        val isDisplayAreaAvg = kernalState.value.isDisplayAreaAvg
        when {
            // Only the union assign branch uses the source and sends schoolID, with -1 when it is
            // missing.
            isModeAssign() && isModeUnion() -> {
                val bean = ApiNewSchoolManager.scoreGeneralUnion(statID, schoolID ?: -1)
                scoreGeneralState.update {
                    it.copy(
                        plot = NewSchoolParser.parseScoreGeneralUnionPlot(bean, source, isDisplayAreaAvg),
                        table = NewSchoolParser.parseScoreGeneralUnionTable(bean, kernalState.value.isDisplaySchoolRank, isDisplayAreaAvg)
                    )
                }
            }
            // Plain assign mode builds both a plot and a table from one response.
            isModeAssign() -> {
                val bean = ApiNewSchoolManager.scoreGeneral(statID)
                scoreGeneralState.update {
                    it.copy(plot = NewSchoolParser.parseScoreGeneralPlot(bean), table = NewSchoolParser.parseScoreGeneralTable(bean))
                }
            }
            else -> {
                // Outside assign mode only the table is set; unionSchoolID sends the school only
                // in union mode.
                val bean = ApiSchoolManager.scoreGeneral(statID, unionSchoolID, 0)
                scoreGeneralState.update {
                    it.copy(table = SchoolParser.parseSubjectScoreGeneral(bean, kernalState.value.isDisplayRank, isModeUnion(), isDisplayAreaAvg))
                }
            }
        }
        // Reset in a separate update after whichever branch ran.
        scoreGeneralState.update { it.copy(loadingState = LoadingState.IDLE) }
    }
    //</editor-fold>

    //<editor-fold desc="组合分析">
    private suspend fun refreshCombinationGeneral() {
        combinationGeneralState.update { it.copy(loadingState = LoadingState.LOADING) }
        // Read after the LOADING update so the copied category and combination from the confirm
        // step are used.
        val state = combinationGeneralState.value
        // Union mode sends the category id (-1 if none) and the combination key (0 if none).
        // Otherwise the combination's string key is sent with 1 when a category is chosen and 0
        // when none is.
        val table = if (isModeUnion()) NewSchoolParser.parseCombineGeneralUnion(
            ApiNewSchoolManager.combinationScoreGeneralUnion(statID, schoolID ?: -1, state.category?.id ?: -1, state.combination?.keyInt() ?: 0),
            kernalState.value.isDisplaySchoolRank
        ) else NewSchoolParser.parseCombineGeneral(
            ApiNewSchoolManager.combinationScoreGeneral(statID, state.combination?.keyString().orEmpty(), if (state.category != null) 1 else 0)
        )
        // The table and IDLE are written in one update, so the UI never sees the new table still
        // flagged as loading.
        combinationGeneralState.update { it.copy(loadingState = LoadingState.IDLE, table = table) }
    }
    //</editor-fold>

    //<editor-fold desc="成绩分布">
    private suspend fun refreshScoreDist() {
        scoreDistState.update { it.copy(loadingState = LoadingState.LOADING) }
        // high, low and interval may be null when nothing or non-numeric text was confirmed.
        val state = scoreDistState.value
        // The branch order matters: assign plus union is checked before plain union, so union-only
        // mode reaches the second branch.
        val plot = when {
            // This branch also sends source (default 1) and category id (default -1); the other
            // two use only the score bounds.
            isModeAssign() && isModeUnion() -> NewSchoolParser.parseScoreDistUnion(
                ApiNewSchoolManager.scoreDistUnion(
                    statID, schoolID ?: -1, 0, state.source?.keyInt() ?: 1, state.category?.id ?: -1, state.high, state.low, state.interval
                ),
                kernalState.value.isDisplayAreaAvg
            )
            isModeUnion() -> SchoolParser.parseScoreDistUnion(
                ApiSchoolManager.unionScoreDist(statID, schoolID, state.high, state.low, state.interval), kernalState.value.isDisplayAreaAvg
            )
            else -> SchoolParser.parseScoreDist(ApiSchoolManager.scoreDist(statID, state.high, state.low, state.interval))
        }
        // Plot and IDLE are set together, as in refreshCombinationGeneral.
        scoreDistState.update { it.copy(loadingState = LoadingState.IDLE, plot = plot) }
    }
    //</editor-fold>

    //<editor-fold desc="上线情况">
    private fun onlineSituChart(online: FilterItemEntityV2?) = onlineSituBean?.let {
        // An online item without an id is passed as -1.
        SchoolParser.parseSchoolOnlineSituPlot(it, online?.id ?: -1, isModeUnion(), kernalState.value.isDisplayAreaAvg)
    }

    private suspend fun refreshOnlineSitu() {
        onlineSituState.update { it.copy(loadingState = LoadingState.LOADING) }
        // Stored before building the filter so a later SelectOnline can redraw from the same
        // response.
        val bean = ApiSchoolManager.onlineSitu(statID, unionSchoolID, 0, null)
        onlineSituBean = bean
        // The online dimensions come from the first non-null row's onlineList; an empty response
        // gives an empty option list.
        val onlineFilter = dimFilter("上线情况", bean.data?.filterNotNull()?.firstOrNull()?.onlineList?.filterNotNull()?.map { it.onlineId to it.onlineName })
        // The earlier online pick is matched against the new list, so the chart and table stay on
        // the same dimension when it still exists.
        val online = onlineFilter.findSameOrFirst(onlineSituState.value.online)
        onlineSituState.update {
            it.copy(
                loadingState = LoadingState.IDLE,
                onlineFilter = onlineFilter,
                online = online,
                chart = onlineSituChart(online),
                table = SchoolParser.parseOnlineSituTable(bean, 0, kernalState.value.isDisplayRank, isModeUnion())
            )
        }
    }
    //</editor-fold>

    //<editor-fold desc="班级均分">
    private suspend fun refreshClassAvgDist() {
        classAvgDistState.update { it.copy(loadingState = LoadingState.LOADING) }
        // Captured after the LOADING update and used for the request; the table parser inside
        // update reads isDesc from the live state instead.
        val state = classAvgDistState.value
        // Missing source defaults to 1, as in refreshScoreGeneral.
        val source = state.source?.keyInt() ?: 1
        when {
            isModeAssign() && isModeUnion() -> {
                // Only the union assign request takes the school and category.
                val bean = ApiNewSchoolManager.classAvgDistUnion(statID, schoolID ?: -1, state.category?.id ?: -1)
                classAvgDistState.update {
                    it.copy(
                        plot = NewSchoolParser.parseClassAvgDistUnionPlot(bean, source, kernalState.value.isDisplayAreaAvg),
                        table = NewSchoolParser.parseClassAvgDistUnionTable(bean, kernalState.value.isDisplayClassRank)
                    )
                }
            }
            isModeAssign() -> {
                // The plain assign response is not cached, so SortClassScoreSvg has nothing to
                // re-sort in this mode.
                val bean = ApiNewSchoolManager.classScoreAvg(statID)
                classAvgDistState.update {
                    it.copy(plot = NewSchoolParser.parseClassAvgDistPlot(bean, source), table = NewSchoolParser.parseClassAvgDistTable(bean))
                }
            }
            else -> {
                val bean = ApiSchoolManager.classScoreAvg(statID, unionSchoolID, 0, null)
                // Cached so sorting can rebuild the table later without a request.
                classSituAvgBean = bean
                classAvgDistState.update {
                    it.copy(
                        plot = SchoolParser.parseClassSituAvgPlot(bean, schoolInfo, isModeUnion(), kernalState.value.isDisplayAreaAvg),
                        table = SchoolParser.parseClassAvgDistTable(
                            bean, kernalState.value.isDisplayRank, it.isDesc, isModeUnion(), kernalState.value.isDisplayAreaAvg
                        )
                    )
                }
            }
        }
        // IDLE is set after the branch so every path leaves the loading state.
        classAvgDistState.update { it.copy(loadingState = LoadingState.IDLE) }
    }
    //</editor-fold>

    //<editor-fold desc="比例情况">
    private suspend fun refreshRatioSitu() {
        ratioSituState.update { it.copy(loadingState = LoadingState.LOADING) }
        // The earlier ratio pick is in state.ratio and is re-resolved against each branch's new
        // list.
        val state = ratioSituState.value
        val source = state.source?.keyInt() ?: 1
        when {
            // All three branches build the ratio options from the first non-null row's ratioList,
            // so the dimension list follows the data returned.
            isModeAssign() && isModeUnion() -> {
                val bean = ApiNewSchoolManager.ratioUnion(statID, schoolID ?: -1, state.category?.id ?: -1)
                val ratioFilter = dimFilter("比例", bean.data?.filterNotNull()?.firstOrNull()?.ratioList?.filterNotNull()?.map { it.ratioId to it.ratioName })
                // If the chosen ratio is still in the new list it is kept; otherwise
                // findSameOrFirst picks from the new list.
                val ratio = ratioFilter.findSameOrFirst(state.ratio)
                ratioSituState.update {
                    it.copy(
                        ratioFilter = ratioFilter, ratio = ratio,
                        plot = NewSchoolParser.parseRatioUnionPlot(bean, source, ratio?.id ?: -1, kernalState.value.isDisplayAreaAvg),
                        table = NewSchoolParser.parseRatioUnionTable(bean, source, kernalState.value.isDisplayAreaAvg)
                    )
                }
            }
            isModeAssign() -> {
                // Plain assign mode sends only the statID; source and ratio are applied while
                // parsing.
                val bean = ApiNewSchoolManager.ratioSitu(statID)
                val ratioFilter = dimFilter("比例", bean.data?.filterNotNull()?.firstOrNull()?.ratioList?.filterNotNull()?.map { it.ratioId to it.ratioName })
                val ratio = ratioFilter.findSameOrFirst(state.ratio)
                ratioSituState.update {
                    it.copy(
                        ratioFilter = ratioFilter, ratio = ratio,
                        plot = NewSchoolParser.parseRatioSituPlot(bean, source, ratio?.id ?: -1),
                        table = NewSchoolParser.parseRatioSituTable(bean, 0, source)
                    )
                }
            }
            else -> {
                // unionSchoolID is non-null only in union mode, so plain mode requests the school
                // implied by the statID.
                val bean = ApiSchoolManager.ratioSitu(statID, unionSchoolID, 0, null)
                val ratioFilter = dimFilter("比例", bean.data?.filterNotNull()?.firstOrNull()?.ratioList?.filterNotNull()?.map { it.ratioId to it.ratioName })
                val ratio = ratioFilter.findSameOrFirst(state.ratio)
                ratioSituState.update {
                    it.copy(
                        ratioFilter = ratioFilter, ratio = ratio,
                        plot = SchoolParser.parseStuLevelDistSchoolChart(bean, ratio?.id ?: -1, isModeUnion(), kernalState.value.isDisplayAreaAvg),
                        table = SchoolParser.parseStuLevelDistSchoolTable(bean, 0, kernalState.value.isDisplayRank, isModeUnion())
                    )
                }
            }
        }
        // IDLE is written last, separate from the data update in each branch.
        ratioSituState.update { it.copy(loadingState = LoadingState.IDLE) }
    }
    //</editor-fold>

    //<editor-fold desc="高考层级">
    private suspend fun refreshNceeHierarchy() {
        nceeHierarchyState.update { it.copy(loading = LoadingState.LOADING) }
        // A null category passes null as the category key.
        val bean = ApiNewSchoolManager.nceeHierarchy(statID, nceeHierarchyState.value.category?.keyInt())
        // summary may be null; each count then falls back to 0.
        val summary = bean.data?.summary
        nceeHierarchyState.update {
            // The table and the summary counts come from the same response; the summary list is
            // built only when isSuccess is true and is empty otherwise.
            it.copy(
                loading = LoadingState.IDLE,
                table = bean.table(),
                schoolList = if (bean.isSuccess) listOf(
                    "本科" to (summary?.benke ?: 0),
                    "双一流" to (summary?.shuangyiliu ?: 0),
                    "211" to (summary?.eryiyi ?: 0),
                    "985" to (summary?.jiubawu ?: 0),
                    "C9" to (summary?.c9 ?: 0),
                    "清北" to (summary?.qingbei ?: 0)
                ) else emptyList()
            )
        }
    }
    //</editor-fold>

    //<editor-fold desc="均衡度">
    private suspend fun refreshBalance() {
        balanceState.update { it.copy(loadingState = LoadingState.LOADING) }
        // Read after LOADING is set, so it holds the picks copied at confirm or by initFilter.
        val state = balanceState.value
        // all is non-null when the all-item is among the picked classes; the requests receive this
        // as a 1 or 0 flag.
        val all = state.classes.find { it.id == FilterItemEntityV2.ALL }
        // The all-item is removed before keys are taken, and items without a string key are
        // skipped.
        val classList = state.classes.filter { it.id != FilterItemEntityV2.ALL }.mapNotNull { it.keyString() }
        // Example: classes {ALL, c1, c2} whose keys are "1" and "2" give classNums "1,2" and an
        // all flag of 1.
        val classNums = classList.joinToString(",")
        // A missing subject is sent as 0; outside assign mode, subject 0 also sets the last flag
        // of the balance request to 1.
        val subjectID = state.subject?.keyInt() ?: 0
        val isDisplayClassRank = kernalState.value.isDisplayClassRank
        val table = when {
            // Union assign mode sends the school (-1 if missing), category id, classes, subject
            // and the all flag.
            isModeAssign() && isModeUnion() -> NewSchoolParser.parseBalanceAnalysisNewUnion(
                ApiNewSchoolManager.balanceUnion(statID, schoolID ?: -1, state.category?.id ?: -1, classNums, subjectID, if (all != null) 1 else 0),
                isDisplayClassRank, classList, state.subject
            )
            // Plain assign mode also sends the chosen combinations, with the all-item removed and
            // keys joined by commas.
            isModeAssign() -> NewSchoolParser.parseBalanceAnalysis(
                ApiNewSchoolManager.balanceAnalysis(
                    statID, subjectID, state.category?.id,
                    state.combinations.filter { it.id != FilterItemEntityV2.ALL }.joinToString(",") { it.keyString().orEmpty() }, classNums
                ),
                statInfo, classList, subjectID, isDisplayClassRank
            )
            else -> SchoolParser.parseBalanceAnalysis(
                if (isModeUnion()) ApiSchoolManager.unionBalanceAnalysis(statID, schoolID, classNums, subjectID.toString(), if (all != null) 1 else 0, if (subjectID == 0) 1 else 0)
                else ApiSchoolManager.balanceAnalysis(statID, state.classType?.keyInt(), classNums, subjectID.toString(), if (all != null) 1 else 0, if (subjectID == 0) 1 else 0),
                statInfo, schoolInfo, classList, subjectID, isDisplayClassRank
            )
        }
        // The table and IDLE are written together once the chosen branch has parsed its response.
        balanceState.update { it.copy(loadingState = LoadingState.IDLE, table = table) }
    }
    //</editor-fold>
}
