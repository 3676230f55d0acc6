/*
 * Drives a course report screen for one subject and class. `dispatch` turns user intents into
 * edits of pending filter selections, and on confirm it copies them into the committed section
 * states and reloads that section. `init` fills the inherited `kernalState` with exam-wide
 * settings. `filterState` and `internalState` hold the chosen subject and class. Each report
 * section (score overview, ratio distribution, top students, knowledge analysis) has its own
 * `MutableStateFlow`, and all but knowledge analysis are paired with a filter state. `refreshAll`
 * does nothing until `init` has stored a positive `statID`; it then resolves filter defaults
 * before each section fetches from `ApiCourseManager` or `ApiNewCourseManager` by mode and caches
 * the parsed table or chart under a key built from its inputs.
 */
package com.jalrenex.report.vm.tch

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.api.report.ApiCourseManager
import com.jalrenex.report.api.report.ApiNewCourseManager
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.driver.report.CourseIntent
import com.jalrenex.report.driver.report.CourseUiState
import com.jalrenex.report.entity.filter.FilterCategoryCombination
import com.jalrenex.report.entity.filter.ReportClassSubjectEvent
import com.jalrenex.report.util.TchReportEvent
import com.jalrenex.report.util.newncee.NewClassParser
import com.jalrenex.report.util.normal.ClassParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Reuses the inherited `kernalState`, `internalState`, `filterState`, `tableCache`, `chartCache`
 * and mode checks, adding only the per-section states and their refresh logic.
 */
class CourseVM(app: Application) : AbstractClassVM(app) {
    //<editor-fold desc="state">
    val scoreGeneralFilterState = MutableStateFlow(CourseUiState.ScoreGeneralFilterState())
    /**
     * Each `*FilterState` holds what the user is picking in an open filter panel, while the
     * matching plain state holds the last confirmed choices plus loading state and result; the
     * refresh functions read only the confirmed state, so a pick changes no data until a Confirm
     * intent copies it across.
     */
    val scoreGeneralState = MutableStateFlow(CourseUiState.ScoreGeneralState())
    val ratioFilterState = MutableStateFlow(CourseUiState.RatioFilterState())
    val ratioState = MutableStateFlow(CourseUiState.RatioState())
    val topStuFilterState = MutableStateFlow(CourseUiState.TopStuFilterState())
    val topStuState = MutableStateFlow(CourseUiState.TopStuState())
    /**
     * Has no paired filter state, and its refresh never sets a loading state, only the table.
     */
    val knowledgeAnalysisState = MutableStateFlow(CourseUiState.KnowledgeAnalysisState())
    //</editor-fold>

    fun dispatch(intent: CourseIntent) {
        // Show and Select intents update state synchronously on the caller's thread, while Confirm
        // intents launch a coroutine in `viewModelScope`; intents not listed fall into the final
        // `else` and are ignored.
        when (intent) {
            //<editor-fold desc="filter">
            is CourseIntent.ShowFilter -> when (intent.parentID) {
                // Only the subject and class panels are toggled here; any other `parentID` is
                // ignored.
                FilterEntityV2.SUBJECT -> filterState.update { state -> state.copy(isShowSubject = intent.isShow) }
                FilterEntityV2.CLASS -> filterState.update { state -> state.copy(isShowClass = intent.isShow) }
                else -> {}
            }
            is CourseIntent.SelectFilter -> when (intent.item?.parentID) {
                FilterEntityV2.SUBJECT -> filterState.update { state -> state.copy(subject = intent.item) }
                // Administrative and teaching class items share the single `cls` slot; their
                // `parentID` is what later decides the `classType`.
                FilterEntityV2.CLASS, FilterEntityV2.CLASS_TECH -> filterState.update { state -> state.copy(cls = intent.item) }
                else -> {}
            }
            is CourseIntent.ConfirmFilter -> viewModelScope.launch {
                //更新
                val subject = filterState.value.subject
                val cls = filterState.value.cls
                // Copies the pending subject and class into `internalState`. In normal mode the
                // type is admin only when the class came from the CLASS group, so a null class
                // falls to tech; other modes store null.
                internalState.update {
                    it.copy(
                        classType = if (isModeNormal()) {
                            if (filterState.value.cls?.parentID == FilterEntityV2.CLASS) FilterItemEntityV2.CLASS_TYPE_ADMIN else FilterItemEntityV2.CLASS_TYPE_TECH
                        } else null,
                        subject = subject,
                        classNum = cls
                    )
                }
                // Closes both panels, then announces the new selection through `TchReportEvent`
                // tagged with the Course nav; no section is reloaded directly in this branch.
                filterState.update { it.copy(isShowSubject = false, isShowClass = false) }
                //创建事件
                TchReportEvent.changeSubjectClass(
                    ReportClassSubjectEvent(
                        TchReportNav.Course, filterState.value.subject, filterState.value.cls
                    )
                )
            }
            //</editor-fold>

            //<editor-fold desc="scoreGeneral">
            is CourseIntent.ShowScoreGeneralFilter -> scoreGeneralFilterState.update {
                it.copy(isShow = intent.isShow)
            }

            is CourseIntent.SelectScoreGeneralFilter ->
                if (scoreGeneralFilterState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    //判断类型
                    scoreGeneralFilterState.update {
                        // Marking LOADING before the lookup makes the guard above drop further
                        // selections until this coroutine finishes, so a second pick cannot
                        // overlap a pending combination fetch.
                        it.copy(loadingState = LoadingState.LOADING)
                    }
                    when (intent.item?.parentID) {
                        FilterEntityV2.COMBINATION -> {//选中组合
                            scoreGeneralFilterState.update {
                                it.copy(combination = intent.item)
                            }
                        }

                        // Choosing a category refetches the combination list for the confirmed
                        // class and subject, passing the pending combination in; the returned list
                        // and combination both replace the pending ones, so a combination picked
                        // earlier may change.
                        FilterEntityV2.CATEGORY -> {//选中类别，刷新组合
                            val combinationFilter = getScoreGeneralFilters(
                                kernalState.value.statID,
                                kernalState.value.schoolID,
                                internalState.value.classNum,
                                intent.item,
                                scoreGeneralFilterState.value.combination,
                                internalState.value.subject
                            )
                            // Category, list and combination are written in one update so
                            // observers never see a new category with the old combination list.
                            scoreGeneralFilterState.update {
                                it.copy(
                                    category = intent.item,
                                    combinationFilter = combinationFilter.combinationFilter,
                                    combination = combinationFilter.combination
                                )
                            }
                        }

                        FilterEntityV2.SOURCE -> {//选中数据来源
                            scoreGeneralFilterState.update {
                                it.copy(source = intent.item)
                            }
                        }

                        else -> {}
                    }
                    // Runs after every branch, including an unknown `parentID`, so the panel
                    // always returns to IDLE once the coroutine completes.
                    scoreGeneralFilterState.update {
                        it.copy(loadingState = LoadingState.IDLE)
                    }
                }

            is CourseIntent.ConfirmScoreGeneralFilter ->
                if (scoreGeneralState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    //切换过滤器
                    scoreGeneralFilterState.update { it.copy(isShow = false) }
                    // The guard checks the section's own loading state, not the filter's, so a
                    // confirm is dropped while the previous score overview is still loading; all
                    // three choices are copied before the refresh reads them.
                    scoreGeneralState.update {
                        it.copy(
                            category = scoreGeneralFilterState.value.category,
                            combination = scoreGeneralFilterState.value.combination,
                            source = scoreGeneralFilterState.value.source
                        )
                    }
                    //刷新成绩概况
                    refreshScoreGeneral()
                }
            //</editor-fold>

            //<editor-fold desc="ratio">
            is CourseIntent.ShowRatioFilter -> ratioFilterState.update {
                it.copy(isShow = intent.isShow)
            }

            is CourseIntent.SelectRatioFilter -> when (intent.item?.parentID) {
                FilterEntityV2.CATEGORY -> ratioFilterState.update { it.copy(category = intent.item) }
                FilterEntityV2.SOURCE -> ratioFilterState.update { it.copy(source = intent.item) }
                else -> {}
            }

            is CourseIntent.ConfirmRatioFilter ->
                if (ratioState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    //切换过滤器
                    ratioFilterState.update { it.copy(isShow = false) }
                    // Only category and source are committed for this section; the ratio union
                    // request always sends combination 0.
                    ratioState.update {
                        it.copy(
                            category = ratioFilterState.value.category,
                            source = ratioFilterState.value.source
                        )
                    }
                    //刷新
                    refreshRatioDist()
                }
            //</editor-fold>

            //<editor-fold desc="top stu">
            is CourseIntent.ShowTopStuFilter -> topStuFilterState.update { state ->
                state.copy(isShow = intent.isShow)
            }

            is CourseIntent.SelectedTopStuSource -> topStuFilterState.update { state ->
                state.copy(source = intent.source)
            }

            is CourseIntent.ConfirmTopStu ->
                if (topStuState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    //切换过滤器
                    topStuFilterState.update { it.copy(isShow = false) }
                    // Copies the chosen source and refreshes; no category or combination applies
                    // to this section.
                    topStuState.update { it.copy(source = topStuFilterState.value.source) }
                    //刷新前排学生
                    refreshTopStu()
                }
            //</editor-fold>

            else -> {}
        }
    }

    /**
     * Stores exam settings and builds the filters, but loads no section data; `refreshAll` does
     * that.
     */
    override suspend fun init(
        mode: Int,
        statID: Int,
        examID: Int,
        schoolID: Int?,
        statInfo: StatInfoBean?,
        publishRoles: List<TchRole>?
    ) {
        //数据
        kernalState.update {
            // Each display flag is true only when the stat field equals 1, so a null `statInfo` or
            // any missing level leaves every flag false, and null `publishRoles` becomes an empty
            // list.
            it.copy(
                examMode = mode,
                statID = statID,
                schoolID = schoolID,
                examID = examID,
                isDisplayRank = statInfo?.data?.stat?.isDisplayRank == 1,
                isDisplaySchoolRank = statInfo?.data?.stat
                    ?.isSchoolDisplayReportSchoolRank == 1,
                isDisplayClassRank = statInfo?.data?.stat
                    ?.isSchoolDisplayReportClassRank == 1,
                isDisplayStudentRank = statInfo?.data?.stat
                    ?.isSchoolDisplayReportStudentRank == 1,
                isDisplayAreaAvg = statInfo?.data?.stat
                    ?.isSchoolDisplayReportUnionAverageScore == 1,
                publishRoles = publishRoles.orEmpty(),
            )
        }
        //初始化过滤器
        initFilter(false)
    }

    /**
     * Skips work for other nav keys and until `init` has set a positive `statID`. Filters are
     * rebuilt first because every refresh below reads the subject, class and source they set. The
     * sections then load one after another in this coroutine.
     */
    override suspend fun refreshAll(nav: TchReportNavKey) {
        //刷新条件
        if (nav !is TchReportNav.Course || kernalState.value.statID <= 0) return
        //过滤器
        initFilter(true)
        //成绩概况
        refreshScoreGeneral()
        //知识点
        refreshClassKnowledgeAnalysis()
        //分数线比例人数
        refreshRatioDist()
        //前排学生
        refreshTopStu()
    }

    //==============================================================================================
    //<editor-fold desc="初始化过滤器">
    private suspend fun initFilter(notifyFilter: Boolean) {
        // Passes the current subject and class as defaults, so a rebuild can keep the user's
        // selection; the returned `cls` and `subject` become the working values.
        val filters = getClassReportFilter(
            nav = TchReportNav.Course,
            statID = kernalState.value.statID,
            schoolID = kernalState.value.schoolID,
            categoryID = null,
            defSubject = filterState.value.subject,
            defClass = filterState.value.cls,
            tag = "courseVM"
        )
        //过滤器
        filterState.update {
            it.copy(
                subjectFilter = filters.subjectFilter,
                subject = filters.subject,
                classFilter = filters.classFilter,
                techClassFilter = filters.techClassFilter,
                cls = filters.cls
            )
        }
        //班级信息
        internalState.update {
            // Same `classType` rule as `ConfirmFilter`, applied to the class the filter lookup
            // returned.
            it.copy(
                classType = if (isModeNormal()) if (filters.cls?.parentID == FilterEntityV2.CLASS) FilterItemEntityV2.CLASS_TYPE_ADMIN else FilterItemEntityV2.CLASS_TYPE_TECH else null,
                subject = filters.subject,
                classNum = filters.cls
            )
        }
        //成绩概况
        var sourceFilterEntity: FilterEntityV2? = null
        var categoryCombination: FilterCategoryCombination? = null
        var generalFilter: FilterCategoryCombination? = null
        // Source, category and combination filters exist only in assign mode; in any other mode
        // all three stay null and every section below is cleared to null choices.
        if (isModeAssign()) {
            sourceFilterEntity = getSourceFilter()
            // This result supplies only the ratio section's category.
            categoryCombination = getCategoryCombinationFilter(
                kernalState.value.statID,
                kernalState.value.statID,
                internalState.value.classNum,
                scoreGeneralState.value.category,
                scoreGeneralState.value.combination,
                scoreGeneralState.value.category,
                false
            )
            // Seeds the lookup with the last confirmed category and combination, so a rebuild can
            // keep them.
            generalFilter = getScoreGeneralFilters(
                kernalState.value.statID,
                kernalState.value.schoolID,
                internalState.value.classNum,
                scoreGeneralState.value.category,
                scoreGeneralState.value.combination,
                internalState.value.subject
            )
        }
        // The first child of the source filter is the default source for every section; it is null
        // when the filter or its children are absent.
        val generalSource = sourceFilterEntity?.children?.firstOrNull()
        // The score overview exposes a source filter only when assign and union modes are both on;
        // otherwise its source is forced to null, even in assign mode.
        scoreGeneralFilterState.update {
            it.copy(
                categoryFilter = generalFilter?.categoryFilter,
                category = generalFilter?.category,
                combinationFilter = generalFilter?.combinationFilter,
                combination = generalFilter?.combination,
                sourceFilter = if (isModeAssign() && isModeUnion()) sourceFilterEntity else null,
                source = if (isModeAssign() && isModeUnion()) generalSource else null
            )
        }
        scoreGeneralState.update {
            it.copy(
                category = generalFilter?.category,
                combination = generalFilter?.combination,
                source = if (isModeAssign() && isModeUnion()) generalSource else null
            )
        }
        //分数段
        ratioFilterState.update {
            // Unlike the score overview, ratio and top-student sections take the source filter and
            // default whenever one was fetched, whether or not union mode is on.
            it.copy(
                category = categoryCombination?.category,
                sourceFilter = sourceFilterEntity,
                source = generalSource
            )
        }
        ratioState.update {
            it.copy(
                category = categoryCombination?.category,
                source = generalSource
            )
        }
        //前排
        topStuFilterState.update {
            it.copy(
                sourceFilter = sourceFilterEntity,
                source = generalSource
            )
        }
        topStuState.update {
            it.copy(source = generalSource)
        }
    }

    //</editor-fold>

    //<editor-fold desc="成绩概况">
    private suspend fun refreshScoreGeneral() {
        //更新状态
        scoreGeneralState.update { it.copy(loadingState = LoadingState.LOADING) }
        //key
        val tableKey = "CourseScoreGeneral_" + kernalState.value.statID + "_" +
                kernalState.value.schoolID + "_" + internalState.value.classType + "_" +
                internalState.value.classNum?.key + "_" + internalState.value.subject?.key +
                "_" + scoreGeneralState.value.category?.key + "_" +
                scoreGeneralState.value.combination?.key + "_" +
                scoreGeneralState.value.source?.key + "_table"
        // The key joins every request input, and nulls print as the word null. For example, statID
        // 12, a null school, class type 1, class key 3 and subject key 5 with no other choices
        // gives CourseScoreGeneral_12_null_1_3_5_null_null_null_table. Three branches pick the
        // request: non-assign mode, assign without union, and assign with union.
        val table = if (!isModeAssign()) {
            val bean = ApiCourseManager.scoreGeneral(
                statID = kernalState.value.statID,
                schoolID = kernalState.value.schoolID,
                classNum = internalState.value.classNum?.keyString() ?: "",
                subjectID = internalState.value.subject?.keyInt() ?: -1
            )
            // The request above runs even on a cache hit; the cache only skips parsing. A null
            // parse result is not stored, so the next refresh parses again.
            if (tableCache[tableKey] == null) {
                ClassParser.parseScoreGeneral(
                    bean,
                    kernalState.value.isDisplayRank,
                    isModeUnion(),
                    kernalState.value.isDisplayAreaAvg
                ).also { if (it != null) tableCache[tableKey] = it }
            } else tableCache[tableKey] as TableEntityV2
        } else {
            // Assign mode without union sends no school ID, and it falls back to class type 2 when
            // `classType` is null, which is always the case outside normal mode.
            if (!isModeUnion()) {
                val bean = ApiNewCourseManager.scoreGeneral(
                    statID = kernalState.value.statID,
                    classType = internalState.value.classType ?: 2,
                    classNum = internalState.value.classNum?.keyString() ?: "",
                    subjectID = internalState.value.subject?.keyInt() ?: -1
                )
                // Tells the parser whether the subject is one `EnumUtil.isConstSubject`
                // recognises, using the subject's `id` rather than its key.
                if (tableCache[tableKey] == null) NewClassParser.parseScoreGeneral(
                    scoreGeneralBean = bean,
                    isTotal = EnumUtil.isConstSubject(internalState.value.subject?.id)
                ).also { if (it != null) tableCache[tableKey] = it }
                else tableCache[tableKey] as TableEntityV2
            } else {
                // Only the union request carries the confirmed category, combination and source,
                // which are sent as nullable ints rather than defaulted.
                val bean = ApiNewCourseManager.scoreGeneralUnion(
                    statID = kernalState.value.statID,
                    schoolID = kernalState.value.schoolID,
                    classType = internalState.value.classType ?: 2,
                    classNum = internalState.value.classNum?.keyString() ?: "",
                    subjectID = internalState.value.subject?.keyInt() ?: -1,
                    categoryID = scoreGeneralState.value.category?.keyInt(),
                    combinationID = scoreGeneralState.value.combination?.keyInt(),
                    source = scoreGeneralState.value.source?.keyInt()
                )
                // Parses with the area-average flag and a fixed true argument, and caches the
                // result only when it is non-null.
                if (tableCache[tableKey] == null) NewClassParser.parseScoreGeneralUnion(
                    bean,
                    kernalState.value.isDisplayAreaAvg,
                    true
                ).also { if (it != null) tableCache[tableKey] = it }
                else tableCache[tableKey] as TableEntityV2
            }
        }
        //更新
        scoreGeneralState.update { it.copy(loadingState = LoadingState.IDLE, table = table) }
    }
    //</editor-fold>

    //<editor-fold desc="知识点分析">
    private suspend fun refreshClassKnowledgeAnalysis() {
        //科目ID为0时清空表格
        if (internalState.value.subject?.id == 0) knowledgeAnalysisState.update {
            // A subject id of exactly 0 clears the table without any request; a null subject is
            // not 0, so it still fetches, sending subject -1.
            it.copy(table = null)
        } else {
            //key
            val tableKey = "KnowledgeAnalysis_" + kernalState.value.statID + "_" +
                    kernalState.value.schoolID + "_" + internalState.value.classNum?.key + "_" +
                    internalState.value.subject?.id + "_table"
            //原始数据
            val bean = ApiCourseManager.knowledgeAnalysis(
                statID = kernalState.value.statID,
                schoolID = if (isModeUnion()) kernalState.value.schoolID else null,
                classNum = internalState.value.classNum?.key?.toString() ?: "",
                subjectID = internalState.value.subject?.id ?: -1
            )
            //解析
            val table = if (tableCache[tableKey] == null) {
                // The key uses the subject's `id`, not its key, and omits `classType`. School ID
                // is sent only in union mode. As elsewhere, the fetch always runs and only a
                // non-null parse is cached.
                ClassParser.parseKnowledgeAnalysis(bean).also { if (it != null) tableCache[tableKey] = it }
            } else tableCache[tableKey] as TableEntityV2

            //更新
            knowledgeAnalysisState.update { it.copy(table = table) }
        }
    }
    //</editor-fold>

    //<editor-fold desc="比值人数分布">
    private suspend fun refreshRatioDist() {
        //更新状态
        ratioState.update { it.copy(loadingState = LoadingState.LOADING) }
        //key
        val tableKey = "CourseRatioDist_" + kernalState.value.statID + "_" +
                kernalState.value.schoolID + "_" + internalState.value.classType + "_" +
                internalState.value.classNum?.key + "__" +
                internalState.value.subject?.key + "_" +
                ratioState.value.category?.key + "__" +
                ratioState.value.source?.key + "_chart"
        // Charts go to `chartCache` as `AAOptions`, under a key with double underscores before the
        // subject and the source. The key holds category and source, but no combination, because
        // the union request fixes combination to 0.
        val chart = if (!isModeAssign()) {
            val bean = ApiCourseManager.stuLevelDist(
                statID = kernalState.value.statID,
                schoolID = kernalState.value.schoolID,
                classNum = internalState.value.classNum?.key?.toString() ?: "",
                subjectID = internalState.value.subject?.id ?: -1
            )
            // Non-assign mode sends the class key via `toString()` and the subject `id`, and
            // ignores category and source.
            if (chartCache[tableKey] == null) {
                ClassParser.parseStuLevelDist(bean).also { if (it != null) chartCache[tableKey] = it }
            } else chartCache[tableKey] as AAOptions
        } else {
            // Assign mode without union sends no school, category or source; the source is used
            // only in parsing.
            if (!isModeUnion()) {
                val bean = ApiNewCourseManager.ratioDist(
                    statID = kernalState.value.statID,
                    classType = internalState.value.classType ?: 2,
                    classNum = internalState.value.classNum?.keyString() ?: "",
                    subjectID = internalState.value.subject?.keyInt() ?: -1
                )
                // The parser gets the confirmed source's `id`, defaulting to 1 when no source is
                // chosen.
                if (chartCache[tableKey] == null) NewClassParser.parseRatioDist(
                    bean,
                    EnumUtil.isConstSubject(internalState.value.subject?.id),
                    ratioState.value.source?.id ?: 1
                ).also { if (it != null) chartCache[tableKey] = it }
                else chartCache[tableKey] as AAOptions
            } else {
                // The union request fills every missing value: school -1, class type 2, category
                // -1 and source 1, with combination always 0.
                val bean = ApiNewCourseManager.ratioDistUnion(
                    statID = kernalState.value.statID,
                    schoolID = kernalState.value.schoolID ?: -1,
                    classType = internalState.value.classType ?: 2,
                    classNum = internalState.value.classNum?.keyString() ?: "",
                    subjectID = internalState.value.subject?.keyInt() ?: -1,
                    categoryID = ratioState.value.category?.keyInt() ?: -1,
                    combinationID = 0,
                    source = ratioState.value.source?.keyInt() ?: 1
                )
                // Parses with the source key, again defaulting to 1, plus the area-average flag;
                // non-null charts are cached.
                if (chartCache[tableKey] == null) NewClassParser.parseRatioDistUnion(
                    bean,
                    ratioState.value.source?.keyInt() ?: 1,
                    kernalState.value.isDisplayAreaAvg
                ).also { if (it != null) chartCache[tableKey] = it }
                else chartCache[tableKey] as AAOptions
            }
        }
        //更新
        ratioState.update { it.copy(loadingState = LoadingState.IDLE, plot = chart) }
    }
    //</editor-fold>

    //<editor-fold desc="前排">
    private suspend fun refreshTopStu() {
        //更新状态
        topStuState.update { it.copy(loadingState = LoadingState.LOADING) }
        //key
        val tableKey = "ClassTopStu_" + kernalState.value.statID + "_" +
                kernalState.value.schoolID + "_" + internalState.value.classNum?.key + "_" +
                internalState.value.subject?.key + "_" + topStuState.value.source?.key + "_table"
        // The key omits `classType`, so admin and tech selections with the same class key and
        // source share one cached table.
        val table = if (!isModeAssign()) {
            val bean = ApiCourseManager.schoolFrontDist(
                statID = kernalState.value.statID,
                schoolID = kernalState.value.schoolID,
                classNum = internalState.value.classNum?.key?.toString() ?: "",
                subjectID = internalState.value.subject?.id ?: -1
            )
            // Unlike the other sections, the branches here only parse and do not store anything. A
            // single check after the branches caches any non-null table that is not already
            // cached.
            if (tableCache[tableKey] == null) ClassParser.parseTopStu(bean)
            else tableCache[tableKey] as TableEntityV2
        } else {
            if (!isModeUnion()) {
                val bean = ApiNewCourseManager.topStudent(
                    statID = kernalState.value.statID,
                    classNum = internalState.value.classNum?.key?.toString() ?: "",
                    subjectID = internalState.value.subject?.keyInt() ?: -1
                )
                // Assign mode without union sends neither class type nor source. The parser flag
                // is true when the source key is 1 or absent; for example, source key 2 gives
                // false.
                if (tableCache[tableKey] == null) NewClassParser.parseTopStu(
                    bean,
                    (topStuState.value.source?.keyInt() ?: 1) == 1
                ) else tableCache[tableKey] as TableEntityV2
            } else {
                val bean = ApiNewCourseManager.topStudentUnion(
                    statID = kernalState.value.statID,
                    schoolID = kernalState.value.schoolID ?: -1,
                    subjectID = internalState.value.subject?.keyInt() ?: -1,
                    classNum = internalState.value.classNum?.keyString() ?: "",
                    source = if (!EnumUtil.isConstSubject(internalState.value.subject?.keyInt())) {
                        // The confirmed source is sent only for subjects that `isConstSubject`
                        // rejects; for those it accepts, source 1 is always requested.
                        topStuState.value.source?.keyInt() ?: 1
                    } else 1
                )
                // Passes the whole source entity, not just its key, along with the subject key and
                // the area-average flag.
                if (tableCache[tableKey] == null) NewClassParser.parseTopStuUnion(
                    bean,
                    internalState.value.subject?.keyInt() ?: -1,
                    topStuState.value.source,
                    kernalState.value.isDisplayAreaAvg
                ) else tableCache[tableKey] as TableEntityV2
            }
        }
        //存储
        if (tableCache[tableKey] == null && table != null) tableCache[tableKey] = table
        //更新
        topStuState.update { it.copy(loadingState = LoadingState.IDLE, table = table) }
    }
    //</editor-fold>
}
