/*
 * Runs a two-tab comment list screen, with exam comments and homework comments, each backed by its
 * own paged flow. The UI sends every action through dispatch. Filter edits go into draft state
 * (examFilterState, homeworkFilterState, roleFilterState.role) and are copied into applied state
 * (examState, homeworkState, confirmRole) only when a confirm intent arrives. The pager source
 * factories read the applied state each time Paging creates a new source, so confirmed values take
 * effect on the next source the pager builds. Init must be dispatched first: it builds every
 * homework filter option list, reads the stored role from the homework DataStore, and fetches the
 * role list and class list.
 */
package com.jalrenex.report.vm

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.TchRole
import com.jalrenex.lib.network.manager.ApiBaseHomeworkManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.hwCmtFilterClass
import com.jalrenex.lib.storage.datastore.hwCmtFilterLevel
import com.jalrenex.lib.storage.datastore.hwCmtFilterRole
import com.jalrenex.lib.storage.datastore.hwCmtFilterSubject
import com.jalrenex.lib.storage.datastore.hwCmtFilterTime
import com.jalrenex.lib.storage.datastore.hwCmtFilterYear
import com.jalrenex.lib.storage.datastore.homeworkDataStore
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.bean.paging.CommentListPaging
import com.jalrenex.report.bean.paging.HomeworkCommentPaging
import com.jalrenex.report.driver.comment.CommentListIntent
import com.jalrenex.report.driver.comment.CommentListUiState
import com.selrito.jzjx.commonlib.network.manager.ApiReportManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Each piece of screen state is a separate MutableStateFlow, so the UI can collect only the parts
 * it renders; every update replaces the value with a copy instead of mutating it.
 */
class CommentListVM(app: Application) : ComposeViewModel(app) {

    /**
     * Holds the vacation flag set by Init, which is read by the homework pager and by
     * initHomeworkFilter.
     */
    val internalState = MutableStateFlow(CommentListUiState.InternalState())

    val navigationState = MutableStateFlow(CommentListUiState.NavigationState())

    val examState = MutableStateFlow(CommentListUiState.ExamState())

    /**
     * Draft exam filter; only its keyword is copied into examState by ConfirmExamFilter.
     */
    val examFilterState = MutableStateFlow(CommentListUiState.ExamFilterState())

    val homeworkState = MutableStateFlow(CommentListUiState.HomeworkState())

    /**
     * Draft homework filter: holds the option lists and the selections still being edited, plus a
     * loading flag used while a class list is fetched.
     */
    val homeworkFilterState = MutableStateFlow(CommentListUiState.HomeworkFilterState())

    val roleFilterState = MutableStateFlow(CommentListUiState.RoleFilterState())

    /**
     * Exam comments load 20 per page; the keyword is captured when the source is created, so a new
     * keyword applies only to a later source.
     */
    val examPaging = Pager(
        config = PagingConfig(pageSize = 20, initialLoadSize = 20),
        pagingSourceFactory = { CommentListPaging(examState.value.keyword) }
    ).flow.cachedIn(viewModelScope)

    /**
     * Homework comments load 10 per page from applied state plus the confirmed role. Classes are
     * joined by their keyString with commas, a null keyString becoming an empty entry: keys "3"
     * and "7" give "3,7", while an empty set gives "" and is sent as null. The fourth argument is
     * always null.
     */
    val homeworkPaging = Pager(
        config = PagingConfig(pageSize = 10, initialLoadSize = 10),
        pagingSourceFactory = {
            HomeworkCommentPaging(
                homeworkState.value.enabled,
                internalState.value.isVacation,
                homeworkState.value.sortType?.keyInt(),
                null,
                roleFilterState.value.confirmRole?.keyInt(),
                homeworkState.value.level?.keyInt(),
                homeworkState.value.subject?.keyInt(),
                homeworkState.value.year?.keyInt(),
                homeworkState.value.classNums.filterNotNull().joinToString(",") { it.keyString() ?: "" }
                    .run { this.ifBlank { null } },
                homeworkState.value.time?.keyString(),
                homeworkState.value.verify?.keyInt(),
                homeworkState.value.keyword
            )
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * Clears the report manager's cache before the base class tears the ViewModel down.
     */
    override fun onCleared() {
        ApiReportManager.clearCache()
        super.onCleared()
    }

    /**
     * Single entry point for UI intents. Synchronous intents update state at once; those that need
     * network or DataStore work launch in viewModelScope.
     */
    fun dispatch(intent: CommentListIntent) {
        when (intent) {
            is CommentListIntent.Init -> {
                // isVacation is stored before initHomeworkFilter runs, because that method reads
                // it to choose the title and the default tab.
                viewModelScope.launch {
                    internalState.value = internalState.value.copy(isVacation = intent.isVacation)
                    initHomeworkFilter(intent.defNav)
                }
            }

            is CommentListIntent.Navigate -> {
                navigationState.value = navigationState.value.copy(indicator = intent.item)
            }

            is CommentListIntent.InputExamKeyword -> {
                examFilterState.value = examFilterState.value.copy(keyword = intent.keyword)
            }

            is CommentListIntent.ConfirmExamFilter -> {
                // Applies the drafted exam keyword; typing alone does not change examState.
                examState.value = examState.value.copy(keyword = examFilterState.value.keyword)
            }

            is CommentListIntent.InputHomeworkKeyword -> {
                homeworkFilterState.value =
                    homeworkFilterState.value.copy(keyword = intent.keyword)
            }

            is CommentListIntent.ShowHomeworkFilter -> {
                // Opening or closing the homework panel always closes the role panel, so the two
                // panels are never shown together.
                homeworkFilterState.value = homeworkFilterState.value.copy(isShow = intent.isShow)
                roleFilterState.value = roleFilterState.value.copy(isShow = false)
            }

            is CommentListIntent.SelectHomeworkFilter -> {
                // Ignores a new selection while an earlier one is still fetching classes, so two
                // class lists are not requested at the same time.
                if (homeworkFilterState.value.loadingState == LoadingState.LOADING)
                    return
                viewModelScope.launch {
                    // LOADING also makes ConfirmHomeworkFilter return early until the class list
                    // is back.
                    homeworkFilterState.value =
                        homeworkFilterState.value.copy(loadingState = LoadingState.LOADING)
                    // The item's parentID tells which filter dimension was tapped; a null item or
                    // an unknown parent changes nothing except the loading flag.
                    when (intent.item?.parentID) {
                        // level
                        FilterEntityV2.LEVEL -> {
                            // Changing the level refetches the class list using the new level with
                            // the draft year and subject. Each class becomes Triple(index,
                            // classNum or "", classNum), so the list position is the option id.
                            val classNameList =
                                ApiReportManager.homeworkClassList(
                                    intent.item.keyInt(),
                                    homeworkFilterState.value.year?.keyInt(),
                                    homeworkFilterState.value.subject?.keyInt()
                                )
                                    .data?.filterNotNull()
                                    ?.mapIndexed { index, data ->
                                        Triple(
                                            index,
                                            data.classNum ?: "",
                                            data.classNum
                                        )
                                    } ?: listOf()
                            val classFilter = FilterEntityV2.genFilterWithAll(
                                parentID = 5,
                                parentName = "班级",
                                desc = "（支持多选）",
                                children = classNameList
                            )
                            // The old class selection may not exist in the new list, so it is
                            // replaced by the first option of the new class filter, or by an empty
                            // set if there are none.
                            homeworkFilterState.value = homeworkFilterState.value.copy(
                                level = intent.item,
                                classFilter = classFilter,
                                classNums = setOfNotNull(classFilter.children.firstOrNull())
                            )
                        }

                        // enrolment year
                        FilterEntityV2.YEAR -> {
                            // Same as the level branch, but the new year is sent with the draft
                            // level and subject.
                            val classNameList =
                                ApiReportManager.homeworkClassList(
                                    homeworkFilterState.value.level?.keyInt(),
                                    intent.item.keyInt(),
                                    homeworkFilterState.value.subject?.keyInt()
                                )
                                    .data?.filterNotNull()
                                    ?.mapIndexed { index, data ->
                                        Triple(
                                            index,
                                            data.classNum ?: "",
                                            data.classNum
                                        )
                                    } ?: listOf()
                            val classFilter = FilterEntityV2.genFilterWithAll(
                                parentID = 5,
                                parentName = "班级",
                                desc = "（支持多选）",
                                children = classNameList
                            )
                            homeworkFilterState.value = homeworkFilterState.value.copy(
                                year = intent.item,
                                classFilter = classFilter,
                                classNums = setOfNotNull(classFilter.children.firstOrNull())
                            )
                        }

                        // subject
                        FilterEntityV2.SUBJECT -> {
                            // Same as the level branch, but the new subject is sent with the draft
                            // level and year.
                            val classNameList =
                                ApiReportManager.homeworkClassList(
                                    homeworkFilterState.value.level?.keyInt(),
                                    homeworkFilterState.value.year?.keyInt(),
                                    intent.item.keyInt()
                                )
                                    .data?.filterNotNull()
                                    ?.mapIndexed { index, data ->
                                        Triple(
                                            index,
                                            data.classNum ?: "",
                                            data.classNum
                                        )
                                    } ?: listOf()
                            val classFilter = FilterEntityV2.genFilterWithAll(
                                parentID = 5,
                                parentName = "班级",
                                desc = "（支持多选）",
                                children = classNameList
                            )
                            homeworkFilterState.value = homeworkFilterState.value.copy(
                                subject = intent.item,
                                classFilter = classFilter,
                                classNums = setOfNotNull(classFilter.children.firstOrNull())
                            )
                        }

                        // class (multi-select, id -1 is "all")
                        FilterEntityV2.CLASS -> {
                            // Multi-select toggle where id -1 is the "all" option. Picking a class
                            // while "all" is selected drops "all"; picking "all" while it is not
                            // selected clears every class first. Then the item is toggled, but the
                            // last remaining item is never removed. For example, {all} + A gives
                            // {A}; {A, B} + all gives {all}; {A} + A stays {A}.
                            val classNums =
                                homeworkFilterState.value.classNums.toMutableSet().apply {
                                    val tempItem = this.firstOrNull { it?.id == -1 }
                                    if (tempItem != null && intent.item.id != -1)
                                        remove(tempItem)
                                    else if (tempItem == null && intent.item.id == -1)
                                        clear()
                                    if (this.contains(intent.item)) {
                                        if (this.size > 1)
                                            remove(intent.item)
                                    } else
                                        add(intent.item)
                                }
                            homeworkFilterState.value =
                                homeworkFilterState.value.copy(classNums = classNums)
                        }

                        // sort
                        FilterEntityV2.SORT -> {
                            // Sort, time and status do not affect which classes exist, so they
                            // change only the draft and trigger no refetch.
                            homeworkFilterState.value =
                                homeworkFilterState.value.copy(sortType = intent.item)
                        }

                        // time
                        FilterEntityV2.TIME -> {
                            homeworkFilterState.value =
                                homeworkFilterState.value.copy(time = intent.item)
                        }

                        // verify
                        FilterEntityV2.STATUS -> {
                            homeworkFilterState.value =
                                homeworkFilterState.value.copy(verify = intent.item)
                        }

                        else -> {}
                    }
                    // Runs after every branch, including the else branch, so the next selection is
                    // accepted.
                    homeworkFilterState.value =
                        homeworkFilterState.value.copy(loadingState = LoadingState.IDLE)
                }
            }

            is CommentListIntent.ConfirmHomeworkFilter -> {
                // Confirming is refused while a class list is loading or while no non-null class
                // is selected.
                if (homeworkFilterState.value.loadingState == LoadingState.LOADING)
                    return
                if (homeworkFilterState.value.classNums.filterNotNull().isEmpty())
                    return
                homeworkFilterState.value = homeworkFilterState.value.copy(isShow = false)
                // Copies every draft selection into applied state in one step; the role is not
                // part of this copy and has its own confirm intent.
                homeworkState.value = homeworkState.value.copy(
                    keyword = homeworkFilterState.value.keyword,
                    sortType = homeworkFilterState.value.sortType,
                    level = homeworkFilterState.value.level,
                    year = homeworkFilterState.value.year,
                    subject = homeworkFilterState.value.subject,
                    classNums = homeworkFilterState.value.classNums,
                    time = homeworkFilterState.value.time,
                    verify = homeworkFilterState.value.verify
                )
                // Persists only level, year, time, subject and classes, and only values that are
                // not null. Classes are stored as comma-joined keyStrings; if that string is
                // blank, the stored class value is left unchanged. Sort, status and keyword are
                // not persisted.
                viewModelScope.launch {
                    context.homeworkDataStore.edit {
                        homeworkFilterState.value.level?.id?.run { it[hwCmtFilterLevel()] = this }
                        homeworkFilterState.value.year?.id?.run { it[hwCmtFilterYear()] = this }
                        homeworkFilterState.value.time?.id?.run { it[hwCmtFilterTime()] = this }
                        homeworkFilterState.value.subject?.id?.run { it[hwCmtFilterSubject()] = this }
                        homeworkFilterState.value.classNums.filterNotNull().mapNotNull { it.keyString() }.joinToString(",").run {
                            if (this.isNotBlank())
                                it[hwCmtFilterClass()] = this
                        }
                    }
                }
            }

            is CommentListIntent.ShowRoleFilter -> {
                // Mirrors ShowHomeworkFilter: the role panel and the homework panel are never open
                // together.
                roleFilterState.value = roleFilterState.value.copy(isShow = intent.isShow)
                homeworkFilterState.value = homeworkFilterState.value.copy(isShow = false)
            }

            is CommentListIntent.SelectRoleFilter -> {
                // Only drafts the role; the homework pager reads confirmRole, not role.
                roleFilterState.value = roleFilterState.value.copy(role = intent.item)
            }

            is CommentListIntent.ConfirmRoleFilter -> {
                // Compared before confirmRole is overwritten; the store write and filter reset
                // happen only when the role actually changed.
                val isSame =
                    roleFilterState.value.confirmRole == roleFilterState.value.role
                // Closes the panel and applies the drafted role even when it did not change.
                roleFilterState.value = roleFilterState.value.copy(
                    isShow = false,
                    confirmRole = roleFilterState.value.role
                )
                if (!isSame) {
                    // The role id is written only when it is not null.
                    viewModelScope.launch {
                        context.homeworkDataStore.edit {
                            roleFilterState.value.role?.id?.run {
                                it[hwCmtFilterRole()] = this
                            }
                        }
                        // The class list is refetched for the default level, year and subject
                        // before the draft filter is reset.
                        val classNameList = ApiReportManager.homeworkClassList(
                            homeworkFilterState.value.levelFilter?.children?.firstOrNull()?.keyInt(),
                            homeworkFilterState.value.yearFilter?.children?.firstOrNull()?.keyInt(),
                            homeworkFilterState.value.subjectFilter?.children?.firstOrNull()?.keyInt()
                        )
                            .data?.filterNotNull()
                            ?.mapIndexed { index, data -> Triple(index, data.classNum ?: "", data.classNum) }
                            ?: listOf()
                        // The class filter must be replaced before resetFilter runs, because
                        // resetFilter takes its default class from classFilter. Only the draft
                        // changes here; homeworkState keeps its old selections until the filter is
                        // confirmed.
                        homeworkFilterState.value = homeworkFilterState.value.copy(
                            classFilter = FilterEntityV2.genFilterWithAll(
                                FilterEntityV2.CLASS,
                                "班级",
                                "（支持多选）",
                                children = classNameList
                            )
                        )
                        resetFilter()
                    }
                }
            }
        }
    }

    /**
     * Builds every option list, sets the applied and draft homework state to the same defaults,
     * and chooses the initial role from storage. It suspends on a DataStore read and two network
     * calls.
     */
    private suspend fun initHomeworkFilter(defNav: Int) {
        // Tab options with ids 0 and 1; the indicator is chosen from this list's order.
        val mode =
            FilterEntityV2.genFilter(
                FilterEntityV2.NAVIGATION,
                "导航",
                children = listOf(
                    Triple(0, "考试讲评", null),
                    Triple(1, "作业讲评", null)
                )
            )
        // In vacation mode the last tab is always selected. Otherwise a nonzero defNav selects the
        // last tab, falling back to the first, and 0 selects the first. For example, defNav = 1
        // selects the tab with id 1. When the profile is in homework mode the title is empty.
        navigationState.value = navigationState.value.copy(
            title = if (internalState.value.isVacation) "假期作业" else if (ProfileCache.isHomework) "" else "试卷讲评",
            isHomework = ProfileCache.isHomework,
            indicatorFilter = mode,
            indicator = if (internalState.value.isVacation) mode.children.lastOrNull() else
                if (defNav != 0) mode.children.lastOrNull()
                    ?: mode.children.firstOrNull()
                else mode.children.firstOrNull()
        )
        // 角色切换过滤
        var storeRole: Int? = null
        // map is used only to capture the stored role into storeRole; firstOrNull then takes just
        // the first emission. storeRole stays null if no role was saved.
        context.homeworkDataStore.data.map {
            storeRole = it[hwCmtFilterRole()]
        }.firstOrNull()
        // On success, keeps the TchRole entries whose id matches a returned type, in TchRole's own
        // order. A successful but non-matching response gives an empty list, which leaves the role
        // selection null. On failure, only TEACHER is offered.
        val roleList = ApiBaseHomeworkManager.roleList()
        val roleFilter = if (roleList.isSuccess)
            FilterEntityV2.genFilter(
                FilterEntityV2.ROLE,
                "角色切换",
                children = TchRole.entries.filter { role ->
                    roleList.data?.filterNotNull()?.any { role.id == it.type } ?: false
                }.map { Triple(it.id, it.label, it.id) }
            )
        else
            FilterEntityV2.genFilter(
                FilterEntityV2.ROLE, "角色切换", children = listOf(
                    Triple(
                        TchRole.TEACHER.id,
                        TchRole.TEACHER.label, TchRole.TEACHER.id
                    )
                )
            )
        // 数据切换过滤
        val sortFilter = FilterEntityV2.genFilter(
            FilterEntityV2.SORT,
            "作业排序",
            children = listOf(
                Triple(1, "扫描时间", 1),
                Triple(0, "作业时间", 0)
            )
        )
        val userProfile = ProfileCache.userProfile
        // Splits the profile's levelId on commas, drops blank parts and unknown levels, and
        // removes duplicates. For example, "1,,2,1" leaves the levels for "1" and "2", if both are
        // known.
        val levelList = userProfile
            ?.levelId?.split(",")
            ?.filterNot { it.isBlank() }
            ?.mapNotNull { EnumUtil.getLevelOrNull(it) }
            ?.distinct()
        val levelFilter = FilterEntityV2.genFilterWithAll(
            FilterEntityV2.LEVEL,
            "学段",
            children = levelList.let { if (it.isNullOrEmpty()) Level.entries else it }
                .map { Triple(it.id, it.label, it.id) }
        )
        val yearFilter = FilterEntityV2.genFilterWithAll(
            FilterEntityV2.YEAR,
            "入学年份",
            children = EnumUtil.getYears().map { Triple(it, "$it", it) }
        )
        val subjectFilter = FilterEntityV2.genFilterWithAll(
            FilterEntityV2.SUBJECT,
            "学科",
            children = EnumUtil.getSubjectByLevels(*(levelList?.map { it.id }
                ?.toTypedArray() ?: arrayOf()))
                .map { Triple(it.id, it.label, it.id) }
        )
        // The first class list is fetched for each filter's first option, which is also the
        // default selection set below.
        val classNameList = ApiReportManager.homeworkClassList(
            levelFilter.children.firstOrNull()?.keyInt(),
            yearFilter.children.firstOrNull()?.keyInt(),
            subjectFilter.children.firstOrNull()?.keyInt()
        )
            .data?.filterNotNull()
            ?.mapIndexed { index, data -> Triple(index, data.classNum ?: "", data.classNum) }
            ?: listOf()
        val classFilter = FilterEntityV2.genFilterWithAll(
            FilterEntityV2.CLASS,
            "班级",
            "（支持多选）",
            children = classNameList
        )
        // The time filter uses the same year list as the enrolment-year filter.
        val timeFilter = FilterEntityV2.genFilterWithAll(
            FilterEntityV2.TIME,
            "时间",
            children = EnumUtil.getYears().map { Triple(it, "$it", it) }
        )
        val verifyFilter = FilterEntityV2.genFilterWithAll(
            FilterEntityV2.STATUS,
            "审阅",
            children = listOf(
                Triple(1, "待审阅", 1),
                Triple(2, "已审阅", 2)
            )
        )
        // Each default is the first option of its filter. The same values go into both applied and
        // draft state, so the first opening of the panel matches what is loaded.
        val definedLevel = levelFilter.children.firstOrNull()
        val definedYear = yearFilter.children.firstOrNull()
        val definedTime = timeFilter.children.firstOrNull()
        val definedSubject = subjectFilter.children.firstOrNull()
        val definedClass = setOfNotNull(classFilter.children.firstOrNull())
        // enabled is set to true here and passed as the first argument to HomeworkCommentPaging.
        homeworkState.value = homeworkState.value.copy(
            enabled = true,
            sortType = sortFilter.children.firstOrNull(),
            level = definedLevel,
            year = definedYear,
            classNums = definedClass,
            time = definedTime,
            subject = definedSubject,
            verify = verifyFilter.children.firstOrNull()
        )
        homeworkFilterState.value = homeworkFilterState.value.copy(
            sortTypeFilter = sortFilter,
            sortType = sortFilter.children.firstOrNull(),
            levelFilter = levelFilter,
            level = definedLevel,
            yearFilter = yearFilter,
            year = definedYear,
            classFilter = classFilter,
            classNums = definedClass,
            timeFilter = timeFilter,
            time = definedTime,
            subjectFilter = subjectFilter,
            subject = definedSubject,
            verifyFilter = verifyFilter,
            verify = verifyFilter.children.firstOrNull()
        )
        // Uses the stored role if it is still offered, otherwise the option with the smallest id.
        // Draft and confirmed role start equal, so the first ConfirmRoleFilter without a change
        // counts as the same role.
        roleFilterState.value = roleFilterState.value.copy(
            roleFilter = roleFilter,
            confirmRole = roleFilter.children.firstOrNull { it.id == storeRole }
                ?: roleFilter.children.minByOrNull { it.id },
            role = roleFilter.children.firstOrNull { it.id == storeRole }
                ?: roleFilter.children.minByOrNull { it.id }
        )
    }

    /**
     * Resets only the draft level, year, subject, class and time to the first option of their
     * current filters; sort, status and keyword are left as they are, and homeworkState is not
     * touched.
     */
    private fun resetFilter() {
        val level = homeworkFilterState.value.levelFilter?.children?.firstOrNull()
        val year = homeworkFilterState.value.yearFilter?.children?.firstOrNull()
        val subject = homeworkFilterState.value.subjectFilter?.children?.firstOrNull()
        val classNums = setOfNotNull(homeworkFilterState.value.classFilter?.children?.firstOrNull())
        val time = homeworkFilterState.value.timeFilter?.children?.firstOrNull()
        homeworkFilterState.value = homeworkFilterState.value.copy(
            level = level,
            year = year,
            subject = subject,
            classNums = classNums,
            time = time
        )
    }

}
