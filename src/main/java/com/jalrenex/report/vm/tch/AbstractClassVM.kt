/*
 * Builds the subject, class, category and combination filters for class-level teacher report
 * screens from report API responses, choosing which endpoint to call through the mode checks
 * isModeNormal, isModeUnion and isModeNew. On creation it collects subject/class events, rebuilds
 * the class filter for the event's nav, and writes the chosen subject and class into filterState
 * and internalState before refreshing the current nav. The category and combination builders must
 * resolve the category first, because the combination request is sent with the chosen category's
 * id. Each builder prefers the item the caller passed in and falls back to the first child of the
 * new filter.
 */
package com.jalrenex.report.vm.tch

import android.app.Application
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.api.ApiTchReportManager
import com.jalrenex.report.api.report.ApiNewSchoolManager
import com.jalrenex.report.api.report.ApiNewUnionManager
import com.jalrenex.report.api.report.ApiUnionManager
import com.jalrenex.report.bean.StatInfoBean
import com.jalrenex.report.bean.newncee.school.CombinationCategoryBean
import com.jalrenex.report.driver.report.AbstractReportUiState
import com.jalrenex.report.entity.filter.FilterCategoryCombination
import com.jalrenex.report.entity.filter.FilterSubjectClass
import com.jalrenex.report.util.TchReportEvent
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Used only by the debug-only log line in getClassReportFilter.
 */
private const val TAG = "TechClass"

abstract class AbstractClassVM(app: Application) : ReportViewModel(app) {
    val filterState = MutableStateFlow(AbstractReportUiState.FilterState())
    /**
     * Holds the same subject as filterState, with the class stored under classNum; the event
     * collector keeps the two in step.
     */
    val internalState = MutableStateFlow(AbstractReportUiState.ClassInternalState())

    abstract suspend fun init(mode: Int, statID: Int, examID: Int, schoolID: Int?, statInfo: StatInfoBean?, publishRoles: List<TchRole>?)

    init {
        // The collector runs in viewModelScope, so it stops when the view model is cleared. A null
        // event falls back to the Student nav with no preferred subject or class.
        viewModelScope.launch {
            TchReportEvent.subjectClassEvents.collect { event ->
                // 相应事件任然需要更新的状态
                var subject = event?.subject
                val cls = event?.cls
                val filterSubjectClass =
                    getClassReportFilter(
                        event?.nav ?: TchReportNav.Student,
                        kernalState.value.statID, kernalState.value.schoolID, null, subject, cls, "Collect Abstract Class ${event?.nav}"
                    )
                // The event's subject is replaced by the resolved one, so a subject that is not in
                // the new list is not kept.
                subject = filterSubjectClass.subject
                val filterCls = filterSubjectClass.cls
                // Both states are written before refreshAll, so a refresh that reads them sees the
                // new subject and class.
                filterState.value = filterState.value.copy(subject = subject, cls = filterCls)
                internalState.value = internalState.value.copy(subject = subject, classNum = filterCls)
                // The refresh uses kernalState's current nav, not the nav carried by the event.
                refreshAll(kernalState.value.currentNav)
            }
        }
    }


    /**
     * 设置科目选项与科目类选项
     */
    protected suspend fun getClassReportFilter(
        nav: TchReportNavKey, statID: Int, schoolID: Int?, categoryID: Int?, defSubject: FilterItemEntityV2?,
        defClass: FilterItemEntityV2?, tag: String?
    ): FilterSubjectClass {
        // Comment and Course navs request no total score (hasTotal 0) and every other nav requests it (1). When no
        // mode matches, the result is null and the subject list becomes empty.
        val result = if (isModeNormal()) ApiTchReportManager.subjectList(statID, null, hasTotal = if (nav is TchReportNav.Comment || nav is TchReportNav.Course) 0 else 1)
        else if (isModeUnion()) ApiUnionManager.unionSubjectList(
            statID, schoolID, null, hasTotal = if (nav is TchReportNav.Comment || nav is TchReportNav.Course) 0 else 1
        )
        else if (isModeNew()) ApiTchReportManager.subjectList(statID, hasTotal = if (nav is TchReportNav.Comment || nav is TchReportNav.Course) 0 else 1)
        else null
        // Null entries are dropped; a missing id becomes -1 and a missing name becomes an empty
        // string.
        val subjectList = result?.data?.filterNotNull()?.map { IntStringEntity(it.id ?: -1, it.name ?: "") } ?: emptyList()
        // With an empty subject list the filter is null, so filterSubjectItem is null too and the
        // class lookup runs with no subject.
        val filterSubject = genSubjectFilter(nav, subjectList)
        val filterSubjectItem = filterSubject?.findSameOrFirst(defSubject)
        if (ClientUtil.isDebug()) Log.i(TAG, "四联学科 -> $nav ${filterSubjectItem?.keyInt()}   入口：$tag")
        // A null tag is passed on as an empty string.
        val userClass = getUserClassFilter(nav, tag.orEmpty(), statID, schoolID, categoryID, filterSubjectItem)
        val classFilter: FilterEntityV2? = userClass.classFilter
        val techClassFilter: FilterEntityV2? = userClass.techClassFilter
        // 父级为 24 的班级优先从教学班选项中查找
        val filterCls =
            if (defClass != null && defClass.parentID == FilterEntityV2.CLASS_TECH) techClassFilter?.findSameOrFirst(defClass)
                ?: classFilter?.children?.firstOrNull()
            else classFilter?.findSameOrFirst(defClass) ?: techClassFilter?.children?.firstOrNull()
        return FilterSubjectClass(filterSubject, classFilter, techClassFilter, filterSubjectItem, filterCls)
    }

    private fun genSubjectFilter(nav: TchReportNavKey, subjectList: List<IntStringEntity>): FilterEntityV2? {
        if (subjectList.isEmpty()) return null
        // Only the subjects that subjectByNavRoles keeps for this nav are listed, and each subject
        // id is used as both the first and third element of its Triple.
        val children = subjectByNavRoles(nav, subjectList).map {
            Triple(
                it.intValue, it.stringValue, it.intValue
            )
        }
        return FilterEntityV2.genFilter(
            FilterEntityV2.SUBJECT, "选择科目", children = children
        )
    }

    /**
     * [isAll] 是否需要选择全部，某些情况下用不到全部组合
     */
    protected suspend fun getCategoryCombinationFilter(
        statID: Int, schoolID: Int?, classNum: FilterItemEntityV2?, category: FilterItemEntityV2?, combination: FilterItemEntityV2?,
        subject: FilterItemEntityV2?, isAll: Boolean
    ): FilterCategoryCombination {
        // Union mode adds schoolID to the category request. The class key is sent as a string, or
        // as null when there is no class.
        val result: CombinationCategoryBean = if (isModeUnion()) ApiNewSchoolManager.newNCEECategoryUnion(statID, schoolID, classNum?.key?.toString())
        else ApiNewSchoolManager.newNCEECategory(statID, classNum?.key?.toString())
        val categoryFilter = if (result.isSuccess) {
            // The third element of each category is its eleccateSubjectId, not its id.
            val categoryList = result.data?.filterNotNull()?.map { Triple(it.id ?: -1, it.name ?: "", it.eleccateSubjectId) } ?: emptyList()
            FilterEntityV2.genFilter(FilterEntityV2.CATEGORY, "大类", children = categoryList)
        } else FilterEntityV2.empty(FilterEntityV2.CATEGORY, "大类")
        // The caller's category is kept only if a child has the same id. For example, category 3
        // against children 1 and 2 selects child 1; with no children the result is null.
        val selectedCategory = categoryFilter.children?.let { if (category != null && it.any { it.id == category.id }) category else it.firstOrNull() }
        val combinationResult: CombinationCategoryBean =
            ApiNewSchoolManager.newNCEECombination(statID, selectedCategory?.id ?: -1, classNum?.keyString(), subjectID = subject?.keyInt())
        val combinationFilter = if (combinationResult.isSuccess) {
            if (isAll) {
                // The ids are joined with commas, so ids 5 and 7 give the key "5,7" for the all
                // item.
                val allCombId = combinationResult.data?.filterNotNull()?.joinToString(",") { it.id.toString() }
                val combinationList =
                    combinationResult.data?.filterNotNull()?.map { Triple(it.id ?: -1, it.name ?: "-", it.id ?: -1) } ?: emptyList()
                FilterEntityV2.genFilterWithAll(
                    22, selectedCategory?.name ?: "-", allName = "全部组合", allKey = allCombId, children = combinationList
                )
            }
            else {
                val combinationList =
                    combinationResult.data?.filterNotNull()?.map { Triple(it.id ?: -1, it.name ?: "-", it.id ?: -1) } ?: emptyList()
                FilterEntityV2.genFilter(22, categoryFilter.children?.firstOrNull()?.name ?: "-", children = combinationList)
            }
        } else FilterEntityV2.empty(FilterEntityV2.COMBINATION,"选考组合")
        // The returned selections use contains on the built filters, so a caller's category or
        // combination that is missing from the new lists is replaced by the first child.
        return FilterCategoryCombination(
            categoryFilter, combinationFilter,
            if (!categoryFilter.contains(category)) categoryFilter.children?.firstOrNull() else category,
            if (!combinationFilter.contains(combination)) combinationFilter.children?.firstOrNull() else combination
        )
    }

    /**
     * Same category step as getCategoryCombinationFilter, but union mode fetches combinations
     * through combinationUnion, with schoolID defaulting to -1. The all item is always added.
     */
    protected suspend fun getScoreGeneralFilters(
        statID: Int, schoolID: Int?, classNum: FilterItemEntityV2?, category: FilterItemEntityV2?, combination: FilterItemEntityV2?,
        subject: FilterItemEntityV2?
    ): FilterCategoryCombination {
        // 用选中的班型获取大类
        val result: CombinationCategoryBean = if (isModeUnion()) ApiNewSchoolManager.newNCEECategoryUnion(statID, schoolID, classNum?.key?.toString())
        else ApiNewSchoolManager.newNCEECategory(statID, classNum?.key?.toString())
        val categoryFilter = if (result.isSuccess) {
            val categoryList = result.data?.filterNotNull()?.map { Triple(it.id ?: -1, it.name ?: "", it.eleccateSubjectId) } ?: emptyList()
            FilterEntityV2.genFilter(FilterEntityV2.CATEGORY, "大类", children = categoryList)
        }
        else FilterEntityV2.empty(FilterEntityV2.CATEGORY, "大类")
        val selectedCategory = categoryFilter.children?.let { if (category != null && it.any { it.id == category.id }) category else it.firstOrNull() }
        val combinationResult: CombinationCategoryBean =
            if (isModeUnion()) ApiNewUnionManager.combinationUnion(
                statID, schoolID ?: -1, selectedCategory?.id ?: -1, classNum?.keyString(), subject?.keyInt()
            )
            else ApiNewSchoolManager.newNCEECombination(statID, selectedCategory?.id ?: -1, classNum?.keyString(), subjectID = subject?.keyInt())
        val combinationFilter = if (combinationResult.isSuccess) {
            val combinationList =
                combinationResult.data?.filterNotNull()?.map { Triple(it.id ?: -1, it.name ?: "-", it.id ?: -1) } ?: emptyList()
            // The all item's key here is 0, not the joined combination ids used in
            // getCategoryCombinationFilter.
            FilterEntityV2.genFilterWithAll(FilterEntityV2.COMBINATION, "选考组合", allName = "全部组合", allKey = 0, children = combinationList)
        } else FilterEntityV2.empty(FilterEntityV2.COMBINATION,"选考组合")
        // The fallback rules match getCategoryCombinationFilter: items not present in the rebuilt
        // filters become the first child, or null when a filter has no children.
        return FilterCategoryCombination(
            categoryFilter, combinationFilter,
            if (!categoryFilter.contains(category)) categoryFilter.children?.firstOrNull() else category,
            if (!combinationFilter.contains(combination)) combinationFilter.children?.firstOrNull() else combination
        )
    }

}
