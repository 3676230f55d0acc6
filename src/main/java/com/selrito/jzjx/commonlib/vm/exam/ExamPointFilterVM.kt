/*
 * Drives a cascading filter panel for exam-point data. The UI sends intents to dispatch, which
 * either records the mode and builds every filter, or applies one user selection and rebuilds the
 * filters that depend on it. All option lists and current choices live in the filterState flow,
 * and the mode lives in internalState. Each step copies the state and reassigns the flow, so later
 * steps read the choices written by earlier ones. Teachers get level, enrollment year, subject,
 * class type, class and student lists, some fetched from ApiCmsManager, while other users get
 * fixed values from their profile and cache. The mode trims the chain: classes appear only for
 * mode 1 or lower, students only for mode 0 or lower.
 */
package com.selrito.jzjx.commonlib.vm.exam

import android.app.Application
import android.content.Context
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.enums.Level
import com.jalrenex.lib.enums.TimeRange
import com.jalrenex.lib.network.manager.ApiCmsManager
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.storage.datastore.readUserProfile
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.exam.ExamPointFilterIntent
import com.selrito.jzjx.commonlib.drive.exam.ExamPointFilterUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ExamPointFilterVM(
    app: Application
) : ComposeViewModel(app) {

    /**
     * Holds the mode passed in by Init. requestFilter and selectFilter compare it with 1 and 0, so
     * it must be set before either runs.
     */
    val internalState = MutableStateFlow(
        ExamPointFilterUiState.InternalState()
    )

    /**
     * Holds each filter's option list, the picked item for each, and the year, subject and student
     * loading flags. It keeps the FilterState defaults until Init fills it.
     */
    val filterState = MutableStateFlow(
        ExamPointFilterUiState.FilterState()
    )

    /**
     * Calls ApiCmsManager.clearCache before the base cleanup; every request in this class passes
     * isCache = true.
     */
    override fun onCleared() {
        ApiCmsManager.clearCache()
        super.onCleared()
    }

    /**
     * Each intent starts its own coroutine in viewModelScope, so the work is tied to the ViewModel
     * and the caller does not wait for it.
     */
    fun dispatch(intent: ExamPointFilterIntent) {
        when (intent) {
            is ExamPointFilterIntent.Init -> {
                viewModelScope.launch {
                    // The mode is stored before requestFilter runs because its class and student
                    // steps read it.
                    internalState.value = internalState.value.copy(
                        mode = intent.mode
                    )
                    requestFilter()
                }
            }

            is ExamPointFilterIntent.SelectFilter -> {
                viewModelScope.launch {
                    // A null item reaches selectFilter and matches no branch, leaving the state
                    // unchanged.
                    selectFilter(intent.item)
                }
            }
        }
    }

    /**
     * Builds every filter in a fixed order, since each refresh reads choices made just above it.
     * Year uses level, subject uses year, classes use level, year, subject and class type, and
     * students also need the class. After each list is built, its first entry is picked as the
     * default, or null when the list is empty.
     */
    private suspend fun requestFilter() {
        // Teachers get lists to choose from. Any other user gets level, year, class and student
        // fixed from the profile and cache, with only subject, time and range as lists.
        if (ClientUtil.isTeacher()) {

            //用户富有信息（含学年等）
            val profileUserInfo = readUserProfile(context)
            val levelId = profileUserInfo?.levelId

            //学段信息
            val levelFilter =
                FilterEntityV2.genFilter(
                    parentID = 0,
                    parentName = "学段",
                    children = run {
                        if (!levelId.isNullOrBlank()) {
                            // Keeps the levels whose id, as text, occurs anywhere in the profile's
                            // levelId string. For example, with levelId "2,3" a level with id 2
                            // matches while one with id 4 does not. A null or blank levelId keeps
                            // all levels.
                            Level.entries.filter { levelId.contains(it.id.toString()) }
                        } else {
                            Level.entries
                        }
                    }.map {
                        Triple(it.id, it.label, it.id)
                    }
                )
            // Level is set before the year refresh below, which sends the level id to
            // getGradeList. With no levels the choice is null and -1 is sent.
            filterState.value =
                filterState.value.copy(levelFilter = levelFilter, level = levelFilter.children.firstOrNull())

            //入学年份
            val yearFilter =
                refreshYearFilter()
            filterState.value =
                filterState.value.copy(yearFilter = yearFilter, year = yearFilter.children.firstOrNull())

            //学科
            val subjectFilter =
                refreshTchSubjectFilter()
            filterState.value =
                filterState.value.copy(subjectFilter = subjectFilter, subject = subjectFilter.children.firstOrNull())

            //班级类型、班级
            if (internalState.value.mode <= 1) {
                val classTypeFilter = FilterEntityV2.genFilter(
                    parentID = 12,
                    parentName = "班级类型",
                    children = listOf(
                        Triple(1, "行政班", 1),
                        Triple(2, "教学班", 2)
                    )
                )
                // Class type defaults to the last entry, id 2, not the first; the class refresh
                // right after reads its key.
                filterState.value =
                    filterState.value.copy(
                        classTypeFilter = classTypeFilter,
                        classType = classTypeFilter.children.lastOrNull()
                    )

                // Runs after year, subject and class type are chosen, since all three go into the
                // class query.
                val classFilter = refreshClassFilter()
                filterState.value =
                    filterState.value.copy(classFilter = classFilter, cls = classFilter.children.firstOrNull())
            }

            //学生
            if (internalState.value.mode <= 0) {
                // Comes last among the teacher steps because the student query needs the class
                // just picked. With no class it returns an empty list.
                val studentFilter = refreshStudentFilter()
                filterState.value =
                    filterState.value.copy(
                        studentFilter = studentFilter,
                        student = studentFilter.children.firstOrNull()
                    )
            }
        } else {
            //用户富有信息（含学年等）
            val profileUserInfo = readUserProfile(context)
            //缓存中的学段
            val userLevelID = ProfileCache.userLevelID
            //学科
            filterState.value = filterState.value.copy(level = FilterItemEntityV2(0, userLevelID ?: 0, "", userLevelID))
            // Reads the level assigned on the line above, so that assignment must come first. This
            // subject list comes from EnumUtil, not the network.
            val subjectFilter = refreshStuSubject()

            // Rewrites level together with year, class and student built from the profile. A
            // missing profile field becomes 0 or an empty string in the display arguments, while
            // the last argument passes the raw, possibly null, value. The subject list and its
            // first entry are stored here too.
            filterState.value = filterState.value.copy(
                level = FilterItemEntityV2(
                    0,
                    userLevelID ?: 0,
                    "",
                    userLevelID
                ),
                year = FilterItemEntityV2(
                    7,
                    profileUserInfo?.gradeId ?: 0,
                    "",
                    profileUserInfo?.gradeId
                ),
                cls = FilterItemEntityV2(
                    5,
                    0,
                    profileUserInfo?.classNum ?: "",
                    profileUserInfo?.classNum
                ),
                student = FilterItemEntityV2(
                    5,
                    profileUserInfo?.studentId ?: 0,
                    profileUserInfo?.name ?: "",
                    profileUserInfo?.studentId
                ),
                subject = subjectFilter.children.firstOrNull(),
                subjectFilter = subjectFilter
            )
        }

        //时间段
        val timeFilter = FilterEntityV2.genFilter(
            parentID = 3,
            parentName = "数据时段",
            children = TimeRange.entries.map { Triple(it.id, it.label, it.id) }
        )
        // Time and range are built for every user, after the role-specific branch.
        filterState.value =
            filterState.value.copy(timeFilter = timeFilter, time = timeFilter.children.firstOrNull())


        //考试/作业
        val rangeFilter = FilterEntityV2.genFilterWithAll(
            parentID = 37,
            parentName = "数据范围",
            allID = 2,
            allKey = 2,
            children = listOf(
                Triple(0, "考试", 0),
                Triple(1, "作业", 1)
            )
        )
        // The range list gets an added all option with id and key 2, beside exam (0) and homework
        // (1). The default is whatever genFilterWithAll puts first.
        filterState.value =
            filterState.value.copy(rangeFilter = rangeFilter, range = rangeFilter.children.firstOrNull())
    }

    /**
     * Routes one picked item by its parentID and stores it. It then rebuilds only the filters
     * below it in the chain, resetting each to its first entry. The ids match those used when the
     * lists were built: 0 level, 7 year, 1 subject, 12 class type, 5 or 24 class, 8 student, 3
     * time, 37 range.
     */
    private suspend fun selectFilter(item: FilterItemEntityV2?) {
        // A null item or an unknown parentID matches no branch and changes nothing.
        when (item?.parentID) {
            // A level change has no role check. It refetches years, then subjects for the new
            // first year, then classes and students as the mode allows.
            0 -> {
                filterState.value =
                    filterState.value.copy(level = item)

                //重新生成入学年份
                val yearFilter =
                    refreshYearFilter()
                filterState.value =
                    filterState.value.copy(yearFilter = yearFilter, year = yearFilter.children.firstOrNull())

                //学科
                val subjectFilter =
                    refreshTchSubjectFilter()
                filterState.value =
                    filterState.value.copy(
                        subjectFilter = subjectFilter,
                        subject = subjectFilter.children.firstOrNull()
                    )

                //班级
                if (internalState.value.mode <= 1) {
                    val classFilter = refreshClassFilter()
                    filterState.value =
                        filterState.value.copy(classFilter = classFilter, cls = classFilter.children.firstOrNull())
                }

                //学生
                if (internalState.value.mode <= 0) {
                    val studentFilter = refreshStudentFilter()
                    filterState.value =
                        filterState.value.copy(
                            studentFilter = studentFilter,
                            student = studentFilter.children.firstOrNull()
                        )
                }
            }

            // A new year keeps the level and rebuilds subject, class and student, since each of
            // those queries takes the year.
            7 -> {
                filterState.value =
                    filterState.value.copy(year = item)

                //学科
                val subjectFilter =
                    refreshTchSubjectFilter()
                filterState.value =
                    filterState.value.copy(
                        subjectFilter = subjectFilter,
                        subject = subjectFilter.children.firstOrNull()
                    )

                //班级
                if (internalState.value.mode <= 1) {
                    val classFilter = refreshClassFilter()
                    filterState.value =
                        filterState.value.copy(classFilter = classFilter, cls = classFilter.children.firstOrNull())
                }

                //学生
                if (internalState.value.mode <= 0) {
                    val studentFilter = refreshStudentFilter()
                    filterState.value =
                        filterState.value.copy(
                            studentFilter = studentFilter,
                            student = studentFilter.children.firstOrNull()
                        )
                }
            }

            // For non-teachers only the subject is stored; their class and student come from the
            // profile and are not refetched.
            1 -> {
                filterState.value =
                    filterState.value.copy(subject = item)
                if (ClientUtil.isTeacher()) {
                    //班级
                    if (internalState.value.mode <= 1) {
                        val classFilter = refreshClassFilter()
                        filterState.value =
                            filterState.value.copy(classFilter = classFilter, cls = classFilter.children.firstOrNull())
                    }

                    //学生
                    if (internalState.value.mode <= 0) {
                        val studentFilter = refreshStudentFilter()
                        filterState.value =
                            filterState.value.copy(
                                studentFilter = studentFilter,
                                student = studentFilter.children.firstOrNull()
                            )
                    }
                }
            }

            // Class type feeds both the class and student queries, so both are rebuilt for
            // teachers.
            12 -> {
                filterState.value =
                    filterState.value.copy(classType = item)
                if (ClientUtil.isTeacher()) {
                    //重新生成班级
                    if (internalState.value.mode <= 1) {
                        val classFilter =
                            refreshClassFilter()
                        filterState.value =
                            filterState.value.copy(classFilter = classFilter, cls = classFilter.children.firstOrNull())
                    }

                    //学生
                    if (internalState.value.mode <= 0) {
                        val studentFilter = refreshStudentFilter()
                        filterState.value =
                            filterState.value.copy(
                                studentFilter = studentFilter,
                                student = studentFilter.children.firstOrNull()
                            )
                    }
                }
            }

            // Changing the class only refreshes students; level, year and subject stay as picked.
            5, 24 -> {
                filterState.value =
                    filterState.value.copy(cls = item)
                //学生
                if (internalState.value.mode <= 0) {
                    val studentFilter = refreshStudentFilter()
                    filterState.value =
                        filterState.value.copy(
                            studentFilter = studentFilter,
                            student = studentFilter.children.firstOrNull()
                        )
                }
            }

            // Student, time and range are leaves that nothing else reads here, so they are only
            // stored.
            8 -> {
                filterState.value =
                    filterState.value.copy(student = item)
            }

            3 -> {
                filterState.value =
                    filterState.value.copy(time = item)
            }

            37 -> {
                filterState.value =
                    filterState.value.copy(range = item)
            }
        }
    }

    /**
     * 刷新入学年份
     */
    private suspend fun refreshYearFilter(): FilterEntityV2 {
        // The year refresh drives yearLoadingState and sets it back to IDLE once the list is built.
        filterState.value =
            filterState.value.copy(yearLoadingState = LoadingState.LOADING)
        // Passes -1 when no level is picked; with isCache set, the response may come from cache.
        val data =
            ApiCmsManager.getGradeList(
                levelID = filterState.value.level?.id ?: -1,
                isCache = true
            )

        // A non-empty response builds the list from the server. An empty or null one falls back to
        // the years from EnumUtil, with an all option added.
        val gradeFilter =
            if (data.data.isNullOrEmpty().not()) {
                FilterEntityV2.genFilter(
                    parentID = 7,
                    parentName = "入学年份",
                    children = run {
                        // If data is present but isSuccess is false, the list is empty rather than
                        // falling back. The year then becomes null, and the subject refresh
                        // returns an empty list.
                        if (data.isSuccess) {
                            data.data?.filterNotNull()
                                ?.sortedByDescending {
                                    it.year
                                }
                                ?.map {
                                    Triple(it.id ?: -1, it.year.toString(), it.year)
                                } ?: listOf()
                        } else {
                            listOf()
                        }
                    }
                )
            } else {
                FilterEntityV2.genFilterWithAll(
                    parentID = 7,
                    parentName = "入学年份",
                    children = EnumUtil.getYears().map { Triple(it, it.toString(), it) }
                )
            }

        filterState.value =
            filterState.value.copy(yearLoadingState = LoadingState.IDLE)
        return gradeFilter
    }


    /**
     * 获取班级 && 走班
     */
    private suspend fun refreshClassFilter(): FilterEntityV2 {
        // The class query takes the level id, the year, subject and class type keys. Mode 1 sets
        // fromType to 1 and mode 0 sets isAddStudent to 1; other modes send 0 for both.
        val filterData =
            ApiCmsManager.getClassListByLevelYear(
                levelID = filterState.value.level?.id ?: -1,
                year = filterState.value.year?.keyInt() ?: 0,
                subjectID = filterState.value.subject?.keyInt(),
                classType = filterState.value.classType?.keyInt(),
                forks = 1,
                fromType = if (internalState.value.mode == 1) 1 else 0,
                isAddStudent = if (internalState.value.mode == 0) 1 else 0,
                isOnlyRenKe = 0,
                needTeachClassNum = 1,
                isCache = true
            )
        return FilterEntityV2.genFilter(
            parentID = 5,
            parentName = "班级",
            children = run {
                if (filterData.isSuccess) {
                    // Each class gets its list position as id and its classNum as both label and
                    // key. The student query later reads the class by that key, not by the
                    // position.
                    filterData.data?.filterNotNull()?.mapIndexed { i, it ->
                        Triple(i, it.classNum, it.classNum)
                    } ?: listOf()
                } else {
                    listOf()
                }
            }
        )
    }

    /**
     * 刷新学科（老师）
     */
    private suspend fun refreshTchSubjectFilter(): FilterEntityV2 {
        // Marks subjects as loading for the whole refresh, including the no-year case.
        filterState.value =
            filterState.value.copy(subjectLoadingState = LoadingState.LOADING)
        val subjectFilter =
            if (filterState.value.year == null) {
                FilterEntityV2.genFilter(
                    parentID = 1,
                    parentName = "学科",
                    children = listOf()
                )
            } else {
                // Sends the year item's id, whereas the class and student queries send the year
                // key.
                val data =
                    ApiCmsManager.getSubjectListByGrade(
                        gradeID = filterState.value.year?.id ?: -1,
                        isCache = true
                    )
                FilterEntityV2.genFilter(
                    parentID = 1,
                    parentName = "学科",
                    children = run {
                        if (data.isSuccess) {
                            // Subjects are ordered by their sort field; on failure the list is
                            // empty.
                            data.data.sortedBy { it.sort }.map { Triple(it.id, it.name, it.id) }
                        } else {
                            listOf()
                        }
                    }
                )
            }
        filterState.value =
            filterState.value.copy(subjectLoadingState = LoadingState.IDLE)
        return subjectFilter
    }

    /**
     * 刷新学科（学生）
     */
    private fun refreshStuSubject(): FilterEntityV2 {
        return FilterEntityV2.genFilter(
            parentID = 1,
            parentName = "学科",
            children = EnumUtil.getSubjectByLevel(filterState.value.level?.id).map {
                Triple(it.id, it.label, it.id)
            }
        )
    }

    /**
     * 刷新学生
     */
    private suspend fun refreshStudentFilter(): FilterEntityV2 {
        filterState.value =
            filterState.value.copy(stuLoadingState = LoadingState.LOADING)
        val studentFilter =
            if (filterState.value.year == null || filterState.value.cls == null) {
                FilterEntityV2.genFilter(
                    parentID = 8,
                    parentName = "学生",
                    children = listOf()
                )
            } else {
                // Level, year, subject and class type go by key, and the class by its string key,
                // which is the classNum set in refreshClassFilter.
                val data =
                    ApiCmsManager.subjectStudent(
                        level = filterState.value.level?.keyInt(),
                        year = filterState.value.year?.keyInt(),
                        subjectID = filterState.value.subject?.keyInt(),
                        classType = filterState.value.classType?.keyInt(),
                        classNum = filterState.value.cls?.keyString(),
                        isCache = true
                    )
                FilterEntityV2.genFilter(
                    parentID = 8,
                    parentName = "学生",
                    children = data.data?.filterNotNull()
                        ?.map { Triple(it.id ?: -1, it.name ?: "-", it.id ?: -1) }
                        ?: listOf()
                )
            }
        filterState.value =
            filterState.value.copy(stuLoadingState = LoadingState.IDLE)
        return studentFilter
    }
}
