/*
 * Drives a comment-report filter screen by turning intents into school, subject, class-type and
 * class option lists and current selections held in state flows. An Init intent first stores the
 * mode and IDs in internalState and header text in infoState, then initFilter loads the lists in
 * the order school, subject, class, class type, because each fetch depends on the choice above it.
 * Selecting an item re-fetches only the lists below that level and passes the previous selections
 * to findSameOrFirst. The refresh methods read internalState and filterState.school, so those must
 * be written before they are called.
 */
package com.jalrenex.report.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.entity.isNullOrEmpty
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.TchReportNav
import com.jalrenex.report.TchReportNavKey
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.api.ApiTchReportManager
import com.jalrenex.report.api.report.ApiUnionManager
import com.jalrenex.report.driver.comment.CommentFilterIntent
import com.jalrenex.report.driver.comment.CommentFilterUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CommentFilterVM(app: Application) : ComposeViewModel(app) {
    /**
     * Holds the exam mode, the isState flag and the stat and exam IDs; the refresh methods choose
     * their endpoint and request IDs from it.
     */
    val internalState = MutableStateFlow(CommentFilterUiState.InternalState())
    /**
     * Only copied from Init intents here; nothing in this class reads it back.
     */
    val infoState = MutableStateFlow(CommentFilterUiState.InfoState())
    /**
     * Holds every option list, the selected item of each level and the loadingState used to stop
     * overlapping initial loads.
     */
    val filterState = MutableStateFlow(CommentFilterUiState.FilterState())


    /**
     * Calls clearCache on the three API managers used by the refresh methods before the base
     * cleanup runs.
     */
    override fun onCleared() {
        ApiUnionManager.clearCache()
        ApiTchReportManager.clearCache()
        ApiReportManager.clearCache()
        super.onCleared()
    }

    fun dispatch(intent: CommentFilterIntent) {
        when (intent) {
            is CommentFilterIntent.InitStat -> viewModelScope.launch {
                internalState.update {
                    it.copy(mode = intent.mode, isState = true, statID = intent.statID, examID = intent.examID)
                }
                infoState.update {
                    it.copy(examName = intent.examName, grade = intent.grade, time = intent.time)
                }
                initFilter()
            }

            is CommentFilterIntent.InitTemp -> viewModelScope.launch {
                // isState = false makes class requests send examID and subject requests use
                // tempSubjectList; statID keeps any earlier value, and union-mode requests still
                // use it.
                internalState.update {
                    it.copy(mode = intent.mode, isState = false, examID = intent.examID)
                }
                infoState.update {
                    it.copy(examName = intent.examName, grade = intent.grade, time = intent.time)
                }
                initFilter()
            }

            is CommentFilterIntent.SelectFilterItem -> viewModelScope.launch {
                // A null item is ignored.
                val item = intent.item ?: return@launch
                when (item.parentID) {
                    FilterEntityV2.SCHOOL -> { // 学校
                        // Reselecting the current school returns before any network call.
                        if (filterState.value.school == item) return@launch
                        val subjectFilter = refreshSubjectFilter(school = item)
                        val subject = subjectFilter.findSameOrFirst(filterState.value.subject)
                        // Written before refreshClassFilter because that method reads
                        // filterState.school for schoolID; without this write, classes would be
                        // queried for the old school.
                        filterState.update { it.copy(school = item) }
                        val (clsCommon, clsTech) = refreshClassFilter(subject = subject)

                        val classTypeFilter = refreshClassTypeFilter(
                            subject = subject,
                            hasAdminClass = !clsCommon.isNullOrEmpty(),
                            hasTechClass = !clsTech.isNullOrEmpty()
                        )
                        val classType = classTypeFilter.findSameOrFirst(filterState.value.classType)
                        // Class type id 2 picks from the teaching-class list and any other id from
                        // the admin list; if the chosen list is null, cls becomes null.
                        val clsInfo = when (classType?.id) {
                            2 -> clsTech?.findSameOrFirst(filterState.value.cls)
                            else -> clsCommon?.findSameOrFirst(filterState.value.cls)
                        }

                        // All dependent values go into one update, so collectors never see a new
                        // school paired with old class lists.
                        filterState.update {
                            it.copy(
                                school = item,
                                classTypeFilter = classTypeFilter,
                                classType = classType,
                                classFilter = clsCommon,
                                techClassFilter = clsTech,
                                cls = clsInfo,
                                subjectFilter = subjectFilter,
                                subject = subject
                            )
                        }
                    }

                    FilterEntityV2.SUBJECT -> { // 学科
                        // A subject change keeps the school and subject lists and re-fetches only
                        // the class lists and class types.
                        if (filterState.value.subject == item) return@launch
                        val (clsCommon, clsTech) = refreshClassFilter(subject = item)
                        val classTypeFilter = refreshClassTypeFilter(
                            subject = item,
                            hasAdminClass = !clsCommon.isNullOrEmpty(),
                            hasTechClass = !clsTech.isNullOrEmpty()
                        )
                        val classType = classTypeFilter.findSameOrFirst(filterState.value.classType)

                        val clsInfo = when (classType?.id) {
                            2 -> clsTech?.findSameOrFirst(filterState.value.cls)
                            else -> clsCommon?.findSameOrFirst(filterState.value.cls)
                        }
                        filterState.update {
                            it.copy(
                                classTypeFilter = classTypeFilter,
                                classType = classType,
                                classFilter = clsCommon,
                                techClassFilter = clsTech,
                                cls = clsInfo,
                                subject = item
                            )
                        }
                    }

                    FilterEntityV2.TYPE -> { // 班级类型
                        if (filterState.value.classType == item) return@launch
                        // Switches between the already loaded lists without fetching. The elvis
                        // applies to the whole when: with id 2 and no teaching classes, the first
                        // admin class is used instead.
                        val clsItem = when (item.id) {
                            2 -> filterState.value.techClassFilter?.children?.firstOrNull()
                            else -> filterState.value.classFilter?.children?.firstOrNull()
                        } ?: filterState.value.classFilter?.children?.firstOrNull()

                        filterState.update {
                            it.copy(
                                classType = item,
                                cls = clsItem
                            )
                        }
                    }

                    // Both class parent IDs are handled alike, since the list was already chosen
                    // by class type.
                    FilterEntityV2.CLASS, FilterEntityV2.CLASS_TECH -> { // 班级
                        if (filterState.value.cls == item) return@launch
                        filterState.update {
                            it.copy(
                                cls = item
                            )
                        }
                    }
                }
            }
        }
    }

    private suspend fun initFilter() {
        // A second Init arriving while loading returns here, although its internalState and
        // infoState updates were already applied.
        if (filterState.value.loadingState == LoadingState.LOADING) return
        filterState.update { it.copy(loadingState = LoadingState.LOADING) }

        // School options exist only in union mode; otherwise school stays null and class requests
        // send no schoolID.
        val schoolFilter = if (ExamModeDef.isUnion(internalState.value.mode)) {
            refreshSchoolFilter()
        } else {
            null
        }
        val school = schoolFilter?.children?.firstOrNull()

        val subjectFilter = refreshSubjectFilter(school = school)
        val subject = subjectFilter.children?.firstOrNull()

        // Same ordering need as in school selection: refreshClassFilter reads this value.
        filterState.update { it.copy(school = school) }
        val (clsCommon, clsTech) = refreshClassFilter(subject = subject)
        val classTypeFilter = refreshClassTypeFilter(
            subject = subject,
            hasAdminClass = !clsCommon.isNullOrEmpty(),
            hasTechClass = !clsTech.isNullOrEmpty()
        )
        // Prefers type id 1 when admin classes exist, else id 2. Id 1 is only offered for a
        // subject id above 0, so with subject id 0 and admin classes, classType is null while cls
        // is still the first admin class.
        val classType = if (clsCommon.isNullOrEmpty()) {
            classTypeFilter.children?.find { it.id == 2 }
        } else {
            classTypeFilter.children?.find { it.id == 1 }
        }
        val clsInfo = if (clsCommon.isNullOrEmpty()) {
            clsTech?.children?.firstOrNull()
        } else {
            clsCommon?.children?.firstOrNull()
        }

        // Resets loadingState to IDLE together with all lists and selections.
        filterState.update {
            it.copy(
                loadingState = LoadingState.IDLE,
                schoolFilter = schoolFilter,
                school = school,
                classTypeFilter = classTypeFilter,
                classType = classType,
                classFilter = clsCommon,
                techClassFilter = clsTech,
                cls = clsInfo,
                subjectFilter = subjectFilter,
                subject = subject,
            )
        }
    }

    private suspend fun refreshSchoolFilter(): FilterEntityV2? {
        // Returns null outside union mode, so the method has the same result whatever the caller
        // checks.
        if (!ExamModeDef.isUnion(internalState.value.mode)) return null
        val it = ApiUnionManager.unionSchool(internalState.value.statID)
        // Null entries are dropped; a missing id becomes key -1 and name "-", while the third
        // value keeps the raw, possibly null id.
        val schoolFilterItemList = it.data?.filterNotNull()?.map { school ->
            Triple(school.id ?: -1, school.name ?: "-", school.id)
        } ?: emptyList()
        return FilterEntityV2.genFilter(FilterEntityV2.SCHOOL, "学校", children = schoolFilterItemList)
    }

    suspend fun refreshClassFilter(subject: FilterItemEntityV2?): Pair<FilterEntityV2?, FilterEntityV2?> {
        // Exactly one of examID and statID is sent, chosen by isState; with no subject, subjectID
        // is 0.
        val it = ApiReportManager.userClassList(
            nav = TchReportNav.Comment as TchReportNavKey,
            examID = if (!internalState.value.isState) internalState.value.examID else null,
            statID = if (internalState.value.isState) internalState.value.statID else null,
            schoolID = filterState.value.school?.keyInt(),
            categoryID = null,
            subjectID = subject?.keyInt() ?: 0
        )
        val classList = it.data?.classNumList?.filterNotNull() ?: emptyList()
        val classListTech = it.data?.classNumTeachList?.filterNotNull() ?: emptyList()

        // Each class string becomes its own name and value, keyed by position: ["A","B"] gives
        // (0,"A","A") and (1,"B","B"). Admin classes use parent 5 and teaching classes use parent
        // 24.
        val classFilter = if (classList.isNotEmpty()) {
            FilterEntityV2.genFilter(
                parentID = 5,
                parentName = "班级",
                children = classList.mapIndexed { index, s -> Triple(index, s, s) }
            )
        } else {
            null
        }

        val classFilterTech = if (classListTech.isNotEmpty()) {
            FilterEntityV2.genFilter(
                parentID = 24,
                parentName = "班级",
                children = classListTech.mapIndexed { index, s -> Triple(index, s, s) }
            )
        } else {
            null
        }

        // Either side is null when its list is empty, which is what the callers' isNullOrEmpty
        // checks read as "no such classes".
        return classFilter to classFilterTech
    }

    suspend fun refreshSubjectFilter(school: FilterItemEntityV2?): FilterEntityV2 {
        // Union mode wins over isState; otherwise isState picks the statistics or temporary
        // subject endpoint.
        val it = when {
            ExamModeDef.isUnion(internalState.value.mode) -> ApiUnionManager.unionSubjectList(
                statID = internalState.value.statID,
                schoolID = school?.keyInt(),
                classNum = null
            )

            internalState.value.isState -> ApiTchReportManager.subjectList(internalState.value.statID, null)
            else -> ApiTchReportManager.tempSubjectList(internalState.value.examID, null)
        }
        // Same null handling as the school list: missing ids become key -1 and missing names "-".
        val subjectList = it.data?.filterNotNull()?.map { subject ->
            Triple(subject.id ?: -1, subject.name ?: "-", subject.id)
        } ?: emptyList()
        return FilterEntityV2.genFilter(FilterEntityV2.SUBJECT, "学科", children = subjectList)
    }

    fun refreshClassTypeFilter(
        subject: FilterItemEntityV2?,
        hasAdminClass: Boolean,
        hasTechClass: Boolean
    ): FilterEntityV2 {
        val list = mutableListOf<Triple<Int, String, Int>>()
        // Admin classes are offered only with a positive subject id. For example, subject id 0
        // with both lists present yields only type 2.
        if ((subject?.id ?: 0) > 0 && hasAdminClass) {
            list.add(Triple(1, "行政班", 1))
        }
        if (hasTechClass) {
            list.add(Triple(2, "教学班", 2))
        }
        // Can return a filter with no children when neither class list has entries.
        return FilterEntityV2.genFilter(FilterEntityV2.TYPE, "班级类型", children = list)
    }
}
