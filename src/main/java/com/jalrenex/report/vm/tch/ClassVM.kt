/*
 * Drives the class section of a teacher report. It keeps one MutableStateFlow per report block,
 * plus a draft filter flow for each block that can be filtered, and dispatch updates them in
 * response to ClassIntent values. init stores the exam settings and builds the filters; refreshAll
 * then rebuilds the filters and reloads each block in sequence. Every refresh reads its inputs
 * from kernalState, internalState and the block's applied state, and picks an API call by exam
 * mode: normal, assign, or assign with union. It then parses the response into a chart or table,
 * cached under a string key built from those inputs.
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
import com.jalrenex.report.api.report.ApiClassManager
import com.jalrenex.report.api.report.ApiNewClassManager
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.driver.report.ClassIntent
import com.jalrenex.report.driver.report.ClassUiState
import com.jalrenex.report.entity.filter.FilterCategoryCombination
import com.jalrenex.report.entity.filter.ReportClassSubjectEvent
import com.jalrenex.report.util.TchReportEvent
import com.jalrenex.report.util.newncee.NewClassParser
import com.jalrenex.report.util.normal.ClassParser
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Each filter flow holds option lists and the user's pending picks. The matching plain state flow
 * holds the applied picks plus the loading flag and results. Only a Confirm intent copies picks
 * across and triggers a reload.
 */
class ClassVM(app: Application) : AbstractClassVM(app) {
    // 成绩总览
    val scoreGeneralState = MutableStateFlow(
        ClassUiState.ScoreGeneralState()
    )

    // 成绩总览，筛选
    val scoreGeneralFilterState = MutableStateFlow(
        ClassUiState.ScoreGeneralFilterState()
    )

    // 学科各档平均人数分析，筛选
    val subjectAvgDistFilterState = MutableStateFlow(
        ClassUiState.SubjectAvgDistFilterState()
    )

    /**
     * Holds the applied source for the per-band averages block, plus its loading flag, chart and
     * table. refreshClassSubjectAvgDist clears the chart and table whenever the subject key is not
     * 0.
     */
    val subjectAvgDistState = MutableStateFlow(
        ClassUiState.SubjectAvgDistState()
    )

    // 学科人数占比，筛选
    val ratioFilterState = MutableStateFlow(
        ClassUiState.RatioFilterState()
    )

    /**
     * Holds the applied category and source for the ratio chart. refreshRatioDist reads them to
     * build the request, the cache key and the parser arguments.
     */
    val ratioState = MutableStateFlow(
        ClassUiState.RatioState()
    )

    // 班级前列学生，筛选
    val topStuFilterState = MutableStateFlow(
        ClassUiState.TopStuFilterState()
    )

    /**
     * Holds the applied ranking source and the result table for top students. In assign mode with
     * a subject key of 0 or less, or with no subject, the table is cleared instead of loaded.
     */
    val topStuState = MutableStateFlow(
        ClassUiState.TopStuState()
    )

    // 班级知识点分析
    val cKnowledgeAnalysisState = MutableStateFlow(
        ClassUiState.KnowledgeAnalysisState()
    )

    // 班级优势/劣势科目
    val prosConsSubjectsState = MutableStateFlow(
        ClassUiState.ProsConsSubjectsState()
    )

    // 新高考模式：专业层次人数分布
    val nceeHierarchyState = MutableStateFlow(
        ClassUiState.NceeHierarchyState()
    )

    /**
     * Routes each intent by type through a chain of if checks, and a branch that handles the
     * intent returns right away. Show and Select intents only change flow values, synchronously,
     * while Confirm intents and branches that load data run in viewModelScope. An intent whose
     * parentID matches no case falls through every later check and is ignored.
     */
    fun dispatch(intent: ClassIntent) {
        if (intent is ClassIntent.ShowFilter) {    // 共用筛选
            when (intent.parentID) {
                // Only the visibility flag changes here; the picks stay as they are until
                // ConfirmFilter.
                FilterEntityV2.SUBJECT -> {  // 科目
                    filterState.value = filterState.value.copy(
                        isShowSubject = intent.isShow
                    )
                    return
                }

                FilterEntityV2.CLASS -> {  // 班级
                    filterState.value = filterState.value.copy(
                        isShowClass = intent.isShow
                    )
                    return
                }
            }
        }
        if (intent is ClassIntent.SelectFilter) {  // 共用筛选项
            // A null item has no parentID, so, like an unmatched one, it leaves filterState
            // unchanged.
            when (intent.item?.parentID) {
                FilterEntityV2.SUBJECT -> {   // 科目
                    filterState.value = filterState.value.copy(
                        subject = intent.item
                    )
                    return
                }

                // Administrative and technical class items both land in the same cls slot.
                // ConfirmFilter later tells them apart by parentID.
                FilterEntityV2.CLASS, FilterEntityV2.CLASS_TECH -> {  // 班级
                    filterState.value = filterState.value.copy(
                        cls = intent.item
                    )
                    return
                }
            }
        }
        if (intent is ClassIntent.ConfirmFilter) {   // 共用筛选 确认
            viewModelScope.launch {
                val newSelectSub = filterState.value.subject
                val newSelectCls = filterState.value.cls
                // Example: in normal mode, an item whose parentID is CLASS gives CLASS_TYPE_ADMIN
                // and a CLASS_TECH item gives CLASS_TYPE_TECH; in any other mode classType is
                // null. initFilter repeats the same rule, so both places must change together.
                val cls = if (isModeNormal()) {
                    if (newSelectCls?.parentID == FilterEntityV2.CLASS) FilterItemEntityV2.CLASS_TYPE_ADMIN
                    else FilterItemEntityV2.CLASS_TYPE_TECH  // 含技术班、合并班
                } else {
                    null
                }
                // Subject and class are committed to internalState here, and every refresh method
                // reads them from there. Before this point filterState holds only a pending
                // choice.
                internalState.value = internalState.value.copy(
                    classType = cls,
                    subject = newSelectSub,
                    classNum = newSelectCls
                )
                filterState.value = filterState.value.copy(
                    isShowSubject = false,
                    isShowClass = false
                )
                // Publishes the confirmed subject and class through TchReportEvent, tagged with
                // TchReportNav.HeadClass. This branch does not itself start any refresh.
                TchReportEvent.changeSubjectClass(
                    ReportClassSubjectEvent(
                        TchReportNav.HeadClass,
                        newSelectSub,
                        newSelectCls
                    )
                )
            }
            // Returns without waiting; the launched coroutine finishes the commit.
            return
        }
        if (intent is ClassIntent.ShowScoreGeneralFilter) {    // 成绩总览 筛选
            scoreGeneralFilterState.value = scoreGeneralFilterState.value.copy(
                isShow = intent.isShow
            )
            return
        }
        if (intent is ClassIntent.SelectScoreGeneralFilter) {// 成绩总览 筛选项
            // Drops a new pick while a previous pick is still resolving, because a category change
            // waits for new combination options.
            if (scoreGeneralFilterState.value.loadingState == LoadingState.LOADING) return
            viewModelScope.launch {
                scoreGeneralFilterState.value = scoreGeneralFilterState.value.copy(
                    loadingState = LoadingState.LOADING
                )
                // A category pick reloads the combination choices for the current class and
                // subject. Combination and source picks are stored directly.
                when (intent.item?.parentID) {
                    FilterEntityV2.CATEGORY -> {
                        val mStatID = kernalState.value.statID
                        val mSchoolID = kernalState.value.schoolID
                        val classNum = internalState.value.classNum
                        val subject = internalState.value.subject
                        // The helper is called with the newly picked category. The returned
                        // combinationFilter and combination overwrite the old ones, so the
                        // combination options shown follow that category.
                        val it = getScoreGeneralFilters(
                            mStatID,
                            mSchoolID,
                            classNum,
                            intent.item,
                            scoreGeneralFilterState.value.combination,
                            subject
                        )
                        scoreGeneralFilterState.value = scoreGeneralFilterState.value.copy(
                            category = intent.item,
                            combinationFilter = it.combinationFilter,
                            combination = it.combination
                        )
                    }

                    FilterEntityV2.COMBINATION -> {
                        scoreGeneralFilterState.value = scoreGeneralFilterState.value.copy(
                            combination = intent.item
                        )
                    }

                    FilterEntityV2.SOURCE -> {
                        scoreGeneralFilterState.value = scoreGeneralFilterState.value.copy(
                            source = intent.item
                        )
                    }
                }
                // Runs after any parentID, including an unmatched or null one, so a completed pick
                // does not leave the flag at LOADING.
                scoreGeneralFilterState.value = scoreGeneralFilterState.value.copy(
                    loadingState = LoadingState.IDLE
                )
            }
            return
        }
        if (intent is ClassIntent.ConfirmScoreGeneralFilter) {  // 成绩总览 筛选 确认
            // The guard reads the applied state's flag, which refreshClassScoreGeneral holds at
            // LOADING while its request runs. A second confirm during a load is therefore dropped.
            if (scoreGeneralState.value.loadingState == LoadingState.LOADING) return
            viewModelScope.launch {
                scoreGeneralFilterState.value = scoreGeneralFilterState.value.copy(
                    isShow = false
                )
                // Copies the draft picks into the applied state before refreshing.
                // refreshClassScoreGeneral reads category, combination and source from
                // scoreGeneralState, not from the filter flow.
                scoreGeneralState.value = scoreGeneralState.value.copy(
                    category = scoreGeneralFilterState.value.category,
                    combination = scoreGeneralFilterState.value.combination,
                    source = scoreGeneralFilterState.value.source
                )
                refreshClassScoreGeneral()
            }
            return
        }
        if (intent is ClassIntent.ShowSubjectAvgDistFilter) {   // 学科各档平均人数分析 筛选
            subjectAvgDistFilterState.value = subjectAvgDistFilterState.value.copy(
                isShow = intent.isShow
            )
            return
        }
        // Stores only the pending source; nothing reloads until ConfirmSubjectAvgDistFilter.
        if (intent is ClassIntent.SelectSubjectAvgDistFilter) {
            subjectAvgDistFilterState.value = subjectAvgDistFilterState.value.copy(
                source = intent.item
            )
            return
        }
        if (intent is ClassIntent.ConfirmSubjectAvgDistFilter) {
            if (subjectAvgDistState.value.loadingState == LoadingState.LOADING) return
            viewModelScope.launch {
                subjectAvgDistFilterState.value = subjectAvgDistFilterState.value.copy(
                    isShow = false
                )
                // refreshClassSubjectAvgDist reads the source from this applied state, so this
                // copy must come first.
                subjectAvgDistState.value = subjectAvgDistState.value.copy(
                    source = subjectAvgDistFilterState.value.source
                )
                refreshClassSubjectAvgDist()
            }
            return
        }
        if (intent is ClassIntent.ShowRatioFilter) {    // 学科人数占比 筛选
            ratioFilterState.value = ratioFilterState.value.copy(
                isShow = intent.isShow
            )
            return
        }
        if (intent is ClassIntent.SelectRatioFilter) {
            // Category and source picks are stored separately. An item with any other parentID, or
            // none, falls through and is ignored.
            when (intent.item?.parentID) {
                FilterEntityV2.CATEGORY -> { // category
                    ratioFilterState.value = ratioFilterState.value.copy(
                        category = intent.item
                    )
                    return
                }

                FilterEntityV2.SOURCE -> { // source
                    ratioFilterState.value = ratioFilterState.value.copy(
                        source = intent.item
                    )
                    return
                }
            }
        }
        if (intent is ClassIntent.ConfirmRatioFilter) {
            if (ratioState.value.loadingState == LoadingState.LOADING) return
            viewModelScope.launch {
                ratioFilterState.value = ratioFilterState.value.copy(
                    isShow = false
                )
                // Both picks move into ratioState before refreshRatioDist runs, because it builds
                // its request and cache key from them.
                ratioState.value = ratioState.value.copy(
                    category = ratioFilterState.value.category,
                    source = ratioFilterState.value.source
                )
                refreshRatioDist()
            }
            return
        }
        if (intent is ClassIntent.ShowTopStuFilter) {    // 班级前列学生 筛选
            topStuFilterState.value = topStuFilterState.value.copy(
                isShow = intent.isShow
            )
            return
        }
        // The source comes straight from the intent rather than from a filter item, with no
        // parentID check.
        if (intent is ClassIntent.SelectedTopStuSource) {    // 班级前列学生 筛选
            topStuFilterState.value = topStuFilterState.value.copy(
                source = intent.source
            )
            return
        }
        if (intent is ClassIntent.ConfirmTopStu) {  // 班级前列学生 筛选 确认
            if (topStuState.value.loadingState == LoadingState.LOADING) return
            viewModelScope.launch {
                topStuFilterState.value = topStuFilterState.value.copy(
                    isShow = false
                )
                // refreshClassTopStu reads the sort choice from topStuState, so it is copied
                // before the reload.
                topStuState.value = topStuState.value.copy(
                    source = topStuFilterState.value.source
                )
                refreshClassTopStu()
            }
            return
        }
        // Changing the category stores it and reloads at once; this block has no separate confirm
        // step.
        if (intent is ClassIntent.SelectHierarchyFilter) {  // 专业层次人数分布 筛选 大类
            if (nceeHierarchyState.value.loading is LoadingState.LOADING) return
            viewModelScope.launch {
                nceeHierarchyState.value = nceeHierarchyState.value.copy(
                    category = intent.item
                )
                refreshNceeHierarchy()
            }
            return
        }
        // Reloads using the category already stored in nceeHierarchyState. The request is skipped
        // while a load is still marked LOADING.
        if (intent is ClassIntent.RefreshHierarchyStudent) {
            if (nceeHierarchyState.value.loading is LoadingState.LOADING) return
            viewModelScope.launch {
                refreshNceeHierarchy()
            }
            return
        }
    }

    /**
     * Stores the exam mode, ids and display flags in kernalState, then builds the filters. Each
     * flag is true only when its stat field equals 1, so a null statInfo, a missing stat or any
     * other value gives false. A null publishRoles becomes an empty list.
     */
    override suspend fun init(
        mode: Int,
        statID: Int,
        examID: Int,
        schoolID: Int?,
        statInfo: StatInfoBean?,
        publishRoles: List<TchRole>?,
    ) {
        val mKernalState = kernalState.value
        val isDisplayRank = statInfo?.data?.stat?.isDisplayRank == 1
        val isSchoolDisplayReportSchoolRank =
            statInfo?.data?.stat?.isSchoolDisplayReportSchoolRank == 1
        val isSchoolDisplayReportClassRank =
            statInfo?.data?.stat?.isSchoolDisplayReportClassRank == 1
        val isSchoolDisplayReportStudentRank =
            statInfo?.data?.stat?.isSchoolDisplayReportStudentRank == 1
        val isSchoolDisplayReportUnionAverageScore =
            statInfo?.data?.stat?.isSchoolDisplayReportUnionAverageScore == 1
        // copy keeps every kernalState field not named here.
        kernalState.value = mKernalState.copy(
            examMode = mode,
            statID = statID,
            schoolID = schoolID,
            examID = examID,
            isDisplayRank = isDisplayRank,
            isDisplaySchoolRank = isSchoolDisplayReportSchoolRank,
            isDisplayClassRank = isSchoolDisplayReportClassRank,
            isDisplayStudentRank = isSchoolDisplayReportStudentRank,
            isDisplayAreaAvg = isSchoolDisplayReportUnionAverageScore,
            publishRoles = publishRoles.orEmpty()
        )
        // initFilter reads statID and schoolID from kernalState, so it must run after the copy
        // above.
        initFilter()
    }

    /**
     * Reloads every class block for the HeadClass tab and does nothing for other nav keys. The
     * calls run one after another in the caller's coroutine, so each block's flow updates before
     * the next request starts.
     */
    override suspend fun refreshAll(nav: TchReportNavKey) {
        when (nav) {
            is TchReportNav.HeadClass -> {
                // With a non-positive statID nothing is rebuilt or requested.
                if (kernalState.value.statID <= 0) return
                // Rebuilding the filters first fills internalState and the applied section states
                // that the refresh calls below read.
                initFilter()
                refreshClassScoreGeneral()
                refreshClassSubjectAvgDist()
                // The pros and cons block is requested only outside assign mode. The method also
                // clears its own plot in assign mode.
                if (!isModeAssign()) {
                    refreshClassProsConsSubjectsState()
                }
                refreshRatioDist()
                refreshClassTopStu()
                refreshClassKnowledgeAnalysis()

                // The hierarchy distribution loads only in assign mode without union, and then
                // only for subject key 0. For example, a union exam or subject key 3 leaves
                // nceeHierarchyState as it was.
                if (!isModeAssign() || isModeUnion()) return

                // 专业层次人数分布只在科目 key 为 0 时刷新
                val subject = internalState.value.subject ?: return
                if (subject.keyInt() != 0) return
                refreshNceeHierarchy()
            }

            else -> {}
        }
    }

    /**
     * Requests subject and class filters, passing in the current picks, and writes the returned
     * lists and picks to filterState and internalState. It then resets every block's filter state
     * and applied state from the new options.
     */
    private suspend fun initFilter() {
        val mStatID = kernalState.value.statID
        val mSchoolID = kernalState.value.schoolID
        val subject = filterState.value.subject
        val cls = filterState.value.cls
        val fsc = getClassReportFilter(
            TchReportNav.HeadClass, mStatID, mSchoolID, null, subject, cls, "classVM"
        )
        filterState.value = filterState.value.copy(
            subjectFilter = fsc.subjectFilter,
            subject = fsc.subject,
            classFilter = fsc.classFilter,
            techClassFilter = fsc.techClassFilter,
            cls = fsc.cls
        )
        // Uses the same class type rule as ConfirmFilter: admin for an item under CLASS, tech for
        // anything else, and null outside normal mode.
        val cType = if (isModeNormal()) {
            if (fsc.cls?.parentID == FilterEntityV2.CLASS) FilterItemEntityV2.CLASS_TYPE_ADMIN
            else FilterItemEntityV2.CLASS_TYPE_TECH  // 含技术班、合并班
        } else {
            null
        }
        internalState.value = internalState.value.copy(
            classType = cType,
            subject = fsc.subject,
            classNum = fsc.cls
        )

        // 班级整体情况
        var categoryCombinationFilters: FilterCategoryCombination? = null
        // Outside assign mode these stay null, so every block below gets a null category,
        // combination and source.
        var sourceFilter: FilterEntityV2? = null
        val ratioCategoryFilters: FilterCategoryCombination?
        if (!isModeAssign()) {
            ratioCategoryFilters = null
        } else {
            sourceFilter = getSourceFilter()
            val assignStatID = kernalState.value.statID
            val assignSchoolID = kernalState.value.schoolID
            val assignClassNum = internalState.value.classNum
            // Category and combination come from the applied score state, so a confirmed choice is
            // passed back into the new filter lookups.
            val assignCategory = scoreGeneralState.value.category
            val assignCombination = scoreGeneralState.value.combination
            // The ratio block's category options are built from the score block's current category
            // and combination, not from ratioState.
            ratioCategoryFilters = getCategoryCombinationFilter(
                assignStatID, assignSchoolID, assignClassNum, assignCategory, assignCombination,
                assignCategory, false
            )
            // 班级整体情况的筛选组合
            categoryCombinationFilters =
                getScoreGeneralFilters(
                    assignStatID,
                    assignSchoolID,
                    assignClassNum,
                    assignCategory,
                    assignCombination,
                    internalState.value.subject
                )
        }
        // The score block has source options only in assign mode with union. For example, assign
        // mode without union gives a null sourceFilter and source here, even though sourceFilter
        // was loaded for the other blocks.
        scoreGeneralFilterState.value = scoreGeneralFilterState.value.copy(
            categoryFilter = categoryCombinationFilters?.categoryFilter,
            category = categoryCombinationFilters?.category,
            combinationFilter = categoryCombinationFilters?.combinationFilter,
            combination = categoryCombinationFilters?.combination,
            sourceFilter = if (!isModeAssign() || !isModeUnion()) null else sourceFilter,
            source = if (!isModeAssign() || !isModeUnion()) null else sourceFilter?.children?.firstOrNull()
        )
        scoreGeneralState.value = scoreGeneralState.value.copy(
            category = categoryCombinationFilters?.category,
            combination = categoryCombinationFilters?.combination,
            source = if (!isModeAssign() || !isModeUnion()) null else sourceFilter?.children?.firstOrNull()
        )

        // 学科各档平均人数分析
        subjectAvgDistFilterState.value = subjectAvgDistFilterState.value.copy(
            sourceFilter = sourceFilter,
            source = sourceFilter?.children?.firstOrNull()
        )
        // Each block's source resets to the first child of sourceFilter. A source confirmed
        // earlier is therefore replaced on every initFilter, including the one refreshAll runs.
        subjectAvgDistState.value = subjectAvgDistState.value.copy(
            source = sourceFilter?.children?.firstOrNull()
        )

        // 学科人数占比
        ratioFilterState.value = ratioFilterState.value.copy(
            categoryFilter = ratioCategoryFilters?.categoryFilter,
            category = ratioCategoryFilters?.category,
            sourceFilter = sourceFilter,
            source = sourceFilter?.children?.firstOrNull()
        )
        ratioState.value = ratioState.value.copy(
            category = ratioCategoryFilters?.category,
            source = sourceFilter?.children?.firstOrNull()
        )

        // 前列学生
        topStuFilterState.value = topStuFilterState.value.copy(
            sourceFilter = sourceFilter,
            source = sourceFilter?.children?.firstOrNull()
        )
        topStuState.value = topStuState.value.copy(
            source = sourceFilter?.children?.firstOrNull()
        )

        // 专业层次分布
        val mCategory = FilterEntityV2.genFilterWithAll(
            parentID = 22,
            parentName = "大类",
            allID = 0,
            allKey = 0,
            children = listOf(
                Triple(8, "物理类", 8),
                Triple(4, "历史类", 4)
            )
        )
        // The category filter is fixed: an "all" entry with id and key 0, plus two children.
        // findSameOrFirst gets null rather than the current category, so the hierarchy category is
        // picked afresh on every initFilter.
        nceeHierarchyState.value = nceeHierarchyState.value.copy(
            categoryFilter = mCategory,
            category = mCategory.findSameOrFirst(null)
        )
    }

    /**
     * 班级整体情况
     */
    private suspend fun refreshClassScoreGeneral() {
        // Marks the block as loading before any request, so the confirm guard drops repeats. The
        // flag returns to IDLE only at the end.
        scoreGeneralState.value = scoreGeneralState.value.copy(
            loadingState = LoadingState.LOADING
        )
        val mStatID = kernalState.value.statID
        val mSchoolID = kernalState.value.schoolID
        val classNum = internalState.value.classNum
        val subject = internalState.value.subject
        val category = scoreGeneralState.value.category
        val combination = scoreGeneralState.value.combination
        val source = scoreGeneralState.value.source
        // The key joins every input, and null parts print as "null". Example: statID 12, schoolID
        // 3, class key 5, subject key 0 and no category, combination or source give
        // ClassScoreGeneral_12_3_5_0_null_null_null, then _table is appended.
        val key =
            "ClassScoreGeneral_${mStatID}_${mSchoolID}_${classNum?.key}_${subject?.key}_${category?.key}_${combination?.key}_${source?.key}"
        val cacheKey = "${key}_table"
        // In each branch the request runs before the cache is checked, so a hit spares only the
        // parse. A null parse result is not stored, so the next call parses again.
        val scoreGeneralTable = if (!isModeAssign()) {
            val bean = ApiClassManager.scoreGeneral(
                statID = mStatID,
                schoolID = mSchoolID,
                classNum = classNum?.keyString() ?: "",
                subjectID = subject?.keyInt() ?: -1
            )
            (tableCache[cacheKey] ?: ClassParser.parseScoreGeneral(
                result = bean,
                isDisplayRank = kernalState.value.isDisplayRank,
                isUnion = isModeUnion(),
                isDisplayAreaAvg = kernalState.value.isDisplayAreaAvg
            ).also {
                if (it != null) tableCache[cacheKey] = it
            })
        } else if (!isModeUnion()) {
            // Assign mode without union sends the class key as a string; subject, category and
            // combination default to -1 when absent.
            val bean = ApiNewClassManager.scoreGeneral(
                mStatID,
                classNum?.key?.toString() ?: "",
                subject?.keyInt() ?: -1,
                category?.keyInt() ?: -1,
                combination?.keyInt() ?: -1
            )
            (tableCache[cacheKey] ?: NewClassParser.parseScoreGeneral(bean, EnumUtil.isConstSubject(subject?.id))
                .also { if (it != null) tableCache[cacheKey] = it })
        } else {
            // The union request adds schoolID (-1 if absent) and source, which defaults to 1.
            val bean = ApiNewClassManager.scoreGeneralUnion(
                mStatID,
                mSchoolID ?: -1,
                classNum?.key?.toString() ?: "",
                subject?.keyInt() ?: -1,
                category?.keyInt() ?: -1,
                combination?.keyInt() ?: -1,
                source?.keyInt() ?: 1
            )
            (tableCache[cacheKey] ?: NewClassParser.parseScoreGeneralUnion(
                bean,
                kernalState.value.isDisplayAreaAvg,
                subject?.keyInt() ?: -1 > 0
            ).also { if (it != null) tableCache[cacheKey] = it })
        }
        // A null table from parsing clears the block's table.
        scoreGeneralState.value = scoreGeneralState.value.copy(
            loadingState = LoadingState.IDLE,
            table = scoreGeneralTable
        )
    }

    /**
     * 学科各档平均人数分析
     */
    private suspend fun refreshClassSubjectAvgDist() {
        val mStatID = kernalState.value.statID
        val mSchoolID = kernalState.value.schoolID
        val classNum = internalState.value.classNum
        val subject = internalState.value.subject
        // A null subject also differs from 0, so only an explicit subject key 0 loads this block.
        // Every other case clears the chart and table without touching the loading flag.
        if (subject?.keyInt() != 0) {
            subjectAvgDistState.value = subjectAvgDistState.value.copy(
                plot = null, table = null
            )
            return
        }
        subjectAvgDistState.value = subjectAvgDistState.value.copy(
            loadingState = LoadingState.LOADING
        )
        val source = subjectAvgDistState.value.source
        // Chart and table share one base key and differ only by suffix.
        val key =
            "ClassSubjectAvgDist_${mStatID}_${mSchoolID}_${classNum?.key}__${subject?.key}_${source?.id}"
        val chartCacheKey = "${key}_chart"
        val tableCacheKey = "${key}_table"
        val subjectAvgDistChart: AAOptions?
        val subjectAvgDistTable: TableEntityV2?
        if (!isModeAssign()) {
            // Normal mode yields only a chart; the table stays null.
            val bean = ApiClassManager.subjectAvgDist(
                mStatID, mSchoolID, classNum?.keyString() ?: ""
            )
            subjectAvgDistChart = (chartCache[chartCacheKey] ?: ClassParser.parseSubjectAvgDist(
                result = bean,
                isUnion = isModeUnion(),
                isDisplayAreaAvg = kernalState.value.isDisplayAreaAvg
            ).also { if (it != null) chartCache[chartCacheKey] = it })
            subjectAvgDistTable = null
        } else if (!isModeUnion()) {
            // Assign mode without union parses one response twice: into a chart that depends on
            // the source id (1 if absent), and into a table that does not.
            val bean = ApiNewClassManager.subjectAvg(
                mStatID, classNum?.keyString() ?: "", subject?.keyInt() ?: -1
            )
            subjectAvgDistChart =
                (chartCache[chartCacheKey] ?: NewClassParser.parseSubjectAvgChart(
                    bean,
                    source?.id ?: 1
                ).also { if (it != null) chartCache[chartCacheKey] = it })
            subjectAvgDistTable =
                (tableCache[tableCacheKey] ?: NewClassParser.parseSubjectAvgTable(bean).also {
                    if (it != null) tableCache[tableCacheKey] = it
                })
        } else {
            // The union request carries only school and class; the source affects parsing, not the
            // request.
            val bean = ApiNewClassManager.subjectAvgDistUnion(
                mStatID, mSchoolID ?: -1, classNum?.keyString() ?: ""
            )
            subjectAvgDistChart = (chartCache[chartCacheKey] ?: NewClassParser.parseSubjectAvgDistUnionPlot(
                it = bean,
                sourceID = source?.keyInt() ?: 1,
                schoolUnion = kernalState.value.isDisplayAreaAvg
            ).also { if (it != null) chartCache[chartCacheKey] = it })
            subjectAvgDistTable =
                (tableCache[tableCacheKey] ?: NewClassParser.parseSubjectAvgDistUnionTable(
                    it = bean,
                    isShowRank = kernalState.value.isDisplayRank,
                    isAreaSchool = kernalState.value.isDisplayAreaAvg
                ).also { if (it != null) tableCache[tableCacheKey] = it })
        }
        subjectAvgDistState.value = subjectAvgDistState.value.copy(
            loadingState = LoadingState.IDLE,
            plot = subjectAvgDistChart,
            table = subjectAvgDistTable
        )
    }

    /**
     * 优势/劣势科目
     */
    private suspend fun refreshClassProsConsSubjectsState() {
        val subject = internalState.value.subject
        // The block loads only outside assign mode and when the subject id is exactly 0; otherwise
        // the plot is cleared.
        if (isModeAssign() || subject?.id != 0) {
            prosConsSubjectsState.value = prosConsSubjectsState.value.copy(
                plot = null
            )
            return
        }
        val mStatID = kernalState.value.statID
        val mSchoolID = kernalState.value.schoolID
        val classNum = internalState.value.classNum
        val key = "ClassProsConsSubjects_${mStatID}_${mSchoolID}_${classNum?.key}"
        val bean = ApiClassManager.classProsConsSubject(
            mStatID,
            mSchoolID,
            classNum?.key?.toString() ?: ""
        )
        val cacheKey = "${key}_chart"
        val prosConsSubjectsChart =
            (chartCache[cacheKey] ?: ClassParser.parseClassProsConsSubject(bean).also {
                if (it != null) chartCache[cacheKey] = it
            })
        // This block has no loading flag; only the plot changes.
        prosConsSubjectsState.value = prosConsSubjectsState.value.copy(
            plot = prosConsSubjectsChart
        )
    }

    /**
     * 班级不同人数的分布
     */
    private suspend fun refreshRatioDist() {
        // Marks the block as loading before the request, so ConfirmRatioFilter ignores repeats
        // until IDLE is set below.
        ratioState.value = ratioState.value.copy(
            loadingState = LoadingState.LOADING
        )
        val mStatID = kernalState.value.statID
        val mSchoolID = kernalState.value.schoolID
        val classNum = internalState.value.classNum
        val subject = internalState.value.subject
        val category = ratioState.value.category
        val source = ratioState.value.source
        // The key adds category and source to class and subject, so each combination of picks
        // caches its own chart.
        val key =
            "ClassRatioDist_${mStatID}_${mSchoolID}_${classNum?.key}__${subject?.key}_${category?.key}__${source?.key}"
        val cacheKey = "${key}_chart"
        val ratioDistChart = if (!isModeAssign()) {
            // Normal mode sends the subject id, not its key.
            val bean = ApiClassManager.stuLevelDist(
                statID = mStatID,
                schoolID = mSchoolID,
                classNum = classNum?.key?.toString() ?: "",
                subjectID = subject?.id ?: -1
            )
            (chartCache[cacheKey] ?: ClassParser.parseStuLevelDist(bean).also {
                if (it != null) chartCache[cacheKey] = it
            })
        } else if (!isModeUnion()) {
            // Subject and category keys pass through toString and toIntOrNull, so a non-numeric
            // key becomes -1. The combination is fixed at 0.
            val bean = ApiNewClassManager.ratioDist(
                mStatID,
                classNum?.key?.toString() ?: "",
                subject?.key?.toString()?.toIntOrNull() ?: -1,
                category?.key?.toString()?.toIntOrNull() ?: -1,
                0
            )
            (chartCache[cacheKey] ?: NewClassParser.parseRatioDist(
                it = bean,
                isNormal = EnumUtil.isConstSubject(subject?.keyInt()),
                sourceID = source?.id ?: 1
            ).also { if (it != null) chartCache[cacheKey] = it })
        } else {
            // The union request sends combinationID 0 and the source (default 1), and the same
            // source value goes to the parser.
            val bean = ApiNewClassManager.ratioDistUnion(
                statID = mStatID,
                schoolID = mSchoolID ?: -1,
                classNum = classNum?.keyString() ?: "",
                subjectID = subject?.keyInt() ?: -1,
                categoryID = category?.keyInt() ?: -1,
                combinationID = 0,
                source = source?.keyInt() ?: 1
            )
            (chartCache[cacheKey] ?: NewClassParser.parseRatioDistUnion(
                it = bean,
                sourceID = source?.keyInt() ?: 1,
                isAreaSchool = kernalState.value.isDisplayAreaAvg
            ).also { if (it != null) chartCache[cacheKey] = it })
        }
        ratioState.value = ratioState.value.copy(
            loadingState = LoadingState.IDLE,
            plot = ratioDistChart
        )
    }

    private suspend fun refreshClassTopStu() {
        // A missing subject becomes -1, so in assign mode it clears the table just as key 0 does.
        val subject = internalState.value.subject?.keyInt() ?: -1
        if (isModeAssign() && subject <= 0) {
            topStuState.value = topStuState.value.copy(table = null)
            return
        }

        val mStatID = kernalState.value.statID
        val mSchoolID = kernalState.value.schoolID
        val classNum = internalState.value.classNum
        val subjectItem = internalState.value.subject
        val sort = topStuState.value.source
        val key =
            "ClassTopStu_${mStatID}_${mSchoolID}_${classNum?.key}_${subjectItem?.key}_${sort?.key}"
        val cacheKey = "${key}_table"

        val topStuTable = if (!isModeAssign()) {
            // 本学科等级分布（前百名情况）
            val bean = ApiClassManager.schoolFrontDist(
                mStatID, mSchoolID, classNum?.key?.toString() ?: "", subjectItem?.id ?: -1
            )
            (tableCache[cacheKey] ?: ClassParser.parseTopStu(bean).also { if (it != null) tableCache[cacheKey] = it })
        } else if (!isModeUnion()) {
            // The sort is not sent in this request; it only chooses the parse mode, which is true
            // for key 1 or no sort. Because the sort is part of the cache key, each sort keeps its
            // own table.
            val bean = ApiNewClassManager.topStudent(
                mStatID, classNum?.keyString() ?: "", subjectItem?.keyInt() ?: -1
            )
            (tableCache[cacheKey] ?: NewClassParser.parseTopStu(bean, (sort?.keyInt() ?: 1) == 1).also {
                if (it != null) tableCache[cacheKey] = it
            })
        } else {
            // For subjects where EnumUtil.isConstSubject is true, the request always uses source
            // 1. Other subjects send the picked sort, or 1 if there is none.
            val bean = ApiNewClassManager.topStudentUnion(
                statID = mStatID,
                schoolID = mSchoolID ?: -1,
                classNum = classNum?.keyString() ?: "",
                subjectID = subjectItem?.keyInt() ?: -1,
                source = if (EnumUtil.isConstSubject(subjectItem?.keyInt())) 1 else (sort?.keyInt() ?: 1)
            )
            (tableCache[cacheKey] ?: NewClassParser.parseTopStuUnion(
                it = bean,
                subjectID = subjectItem?.keyInt() ?: -1,
                sourceID = sort,
                schoolUnion = kernalState.value.isDisplayAreaAvg
            ).also {
                if (it != null) tableCache[cacheKey] = it
            })
        }
        topStuState.value = topStuState.value.copy(table = topStuTable)
    }

    // 班级知识点分析
    private suspend fun refreshClassKnowledgeAnalysis() {
        val mStatID = kernalState.value.statID
        val mSchoolID = kernalState.value.schoolID
        val classNum = internalState.value.classNum
        // Uses the subject id, not the key, both for the check below and for the request.
        val subjectID = internalState.value.subject?.id
        // 科目 id 为 0 时不展示知识点分析表
        if (subjectID == 0) {
            cKnowledgeAnalysisState.value = cKnowledgeAnalysisState.value.copy(table = null)
            return
        }
        // A null id is not 0, so it still loads, with -1 sent as the subject and "null" in the
        // key.
        val key = "KnowledgeAnalysis_${mStatID}_${mSchoolID}_${classNum?.key}_$subjectID"
        // This block calls ApiClassManager in every exam mode.
        val bean = ApiClassManager.knowledgeAnalysis(
            mStatID, mSchoolID, classNum?.key?.toString() ?: "", internalState.value.subject?.id ?: -1
        )
        val cacheKey = "${key}_table"
        val kaTable = (tableCache[cacheKey] ?: ClassParser.parseKnowledgeAnalysis(bean).also {
            if (it != null) tableCache[cacheKey] = it
        })
        cKnowledgeAnalysisState.value = cKnowledgeAnalysisState.value.copy(
            table = kaTable
        )
    }

    // 专业层次人数分布
    private suspend fun refreshNceeHierarchy() {
        // This block has no cache, so every call reaches the API.
        nceeHierarchyState.value = nceeHierarchyState.value.copy(loading = LoadingState.LOADING)
        val mStatID = kernalState.value.statID
        // The category key may be null and is passed as is; the "all" entry has key 0.
        val category = nceeHierarchyState.value.category?.keyInt()
        val classNum = internalState.value.classNum?.keyString() ?: ""
        val bean = ApiNewClassManager.nceeHierarchy(
            statID = mStatID,
            categoryID = category,
            classNum = classNum
        )
        // On success, builds six label and count pairs in a fixed order, with missing counts as 0.
        // On failure, schoolList is emptied so earlier numbers do not remain.
        if (bean.isSuccess) {
            val summary = listOf(
                "本科" to (bean.data?.summary?.benke ?: 0),
                "双一流" to (bean.data?.summary?.shuangyiliu ?: 0),
                "211" to (bean.data?.summary?.eryiyi ?: 0),
                "985" to (bean.data?.summary?.jiubawu ?: 0),
                "C9" to (bean.data?.summary?.c9 ?: 0),
                "清北" to (bean.data?.summary?.qingbei ?: 0)
            )
            nceeHierarchyState.value = nceeHierarchyState.value.copy(
                schoolList = summary
            )
        } else
            nceeHierarchyState.value = nceeHierarchyState.value.copy(schoolList = emptyList())
        // Set to IDLE in both outcomes; SelectHierarchyFilter and RefreshHierarchyStudent check
        // this flag before loading.
        nceeHierarchyState.value = nceeHierarchyState.value.copy(loading = LoadingState.IDLE)
    }
}
