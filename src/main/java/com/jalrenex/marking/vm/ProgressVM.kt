/*
 * Holds the state behind the marking-progress screens: an exam list, then group, school and
 * teacher progress views, and a per-question drill-down. The UI sends ProgressIntent values to
 * dispatch, which mostly launches coroutines that call ApiProgressManager, build
 * ProgressDetailEntity trees through ProgressDef.genQuestionList or refreshClass, and publish them
 * through the MutableStateFlow fields and snapshot lists. internalState carries the selection
 * every refresh reads (exam, paper, scoring mode, group, status filters), so handlers write it
 * before calling a refresh. Filter builders run before the list refresh they feed, and the school
 * and teacher views copy headings and totals from the level above.
 */
package com.jalrenex.marking.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.bean.ExamManageRecord
import com.jalrenex.marking.bean.ProgressDetailBean
import com.jalrenex.marking.bean.ProgressListBean
import com.jalrenex.marking.bean.ProgressVisibleGroupBean
import com.jalrenex.marking.driver.ProgressUiState
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.entity.ProgressListEntity
import com.jalrenex.marking.network.ApiProgressManager
import kotlinx.coroutines.flow.MutableStateFlow
import android.util.Log
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.marking.driver.ProgressIntent
import kotlinx.coroutines.launch
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.MarkStatus
import com.jalrenex.marking.entity.ProgressSubjectEntity
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.marking.emuns.ProgressDef
import com.jalrenex.lib.util.extension.questionNum
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.accent1
import com.jalrenex.lib.ui.accent1Secondary
import com.jalrenex.lib.util.extension.classNum

class ProgressVM(app: Application) : ComposeViewModel(app) {
    /**
     * Shared selection read by every refresh; startRoute stays blank until InitList or InitDetail
     * sets it, and each of them writes it only while it is still blank.
     */
    val internalState = MutableStateFlow(ProgressUiState.InternalState())
    /**
     * listState's LOADING value is what refreshList checks to refuse a second concurrent load.
     */
    val listState = MutableStateFlow(ProgressUiState.ListState())
    val groupState = MutableStateFlow(ProgressUiState.GroupState())
    /**
     * Each filter state holds the built dropdowns and the picked items. Picks reach internalState
     * only when a Confirm intent runs, except where refreshGroupFilter writes groupStatus and
     * refreshSchoolFilter writes groupID directly.
     */
    val groupFilterState = MutableStateFlow(ProgressUiState.GroupFilterState())
    val schoolState = MutableStateFlow(ProgressUiState.SchoolState())
    val schoolFilterState = MutableStateFlow(ProgressUiState.SchoolFilterState())
    val teacherState = MutableStateFlow(ProgressUiState.TeacherState())
    val teacherFilterState = MutableStateFlow(ProgressUiState.TeacherFilterState())
    /**
     * questionState is updated only by refreshQuestion and the ShowHintQuestion intent.
     */
    val questionState = MutableStateFlow(ProgressUiState.QuestionState())

    // SnapshotStateList 专门用于 Compose 中的列表
    // 它内部使用了不可变数据结构保证性能，又能触发 UI 重组
    val examList = mutableStateListOf<ProgressListEntity>()
    /**
     * Each of these three lists belongs to one view. Its refresh clears it first and refills it
     * only on a successful, non-empty reply, so it stays empty while loading and after an error.
     */
    val groupProgressList = mutableStateListOf<ProgressDetailEntity.Question>()
    val schoolProgressList = mutableStateListOf<ProgressDetailEntity.Question>()
    val teacherProgressList = mutableStateListOf<ProgressDetailEntity.Question>()

    /**
     * A plain list rather than snapshot state, so the UI sees a change only through questionState,
     * which refreshQuestion always rewrites after rebuilding this list.
     */
    val questionProgressList = mutableListOf<ProgressDetailEntity>()

    /**
     * Filled in refreshList from the web-marking and union-marking replies, then searched there by
     * exam id to find each exam's record.
     */
    private val examManageList = mutableListOf<ExamManageRecord>()

    /**
     * Read once when the view model is created; a profile that changes later is not seen. When it
     * is null, the permission check in refreshList looks for "-1" instead.
     */
    private val userTeacherID = ProfileCache.getUserProfile()?.teacherId

    private var progressBean: ProgressListBean? = null
    /**
     * groupInfoBean is filled by refreshSchoolFilter in group scoring mode and read again by
     * refreshTeacherFilter, refreshSchool and refreshQuestion to find the chosen group's record.
     */
    private var groupInfoBean: ProgressVisibleGroupBean? = null
    private var groupBean: ProgressDetailBean? = null
    private var schoolBean: ProgressDetailBean? = null
    private var teacherBean: ProgressDetailBean? = null

    /**
     * Clears ApiProgressManager's cache when this view model goes away, then runs the base class
     * cleanup.
     */
    override fun onCleared() {
        ApiProgressManager.clearCache()
        super.onCleared()
    }

    /** 处理意图 */
    fun dispatch(intent: ProgressIntent) {
        // Intents that load data launch in viewModelScope and run their steps in order inside that
        // one coroutine. Show, hide and select intents only copy one field and run at once.
        // ClickType calls refreshQuestion directly because it only reads lists that are already
        // loaded.
        when (intent) {
            is ProgressIntent.InitList -> viewModelScope.launch {
                // Because this is written only when blank, a route already chosen by InitDetail is
                // kept when the list is initialised afterwards.
                if (internalState.value.startRoute.isBlank()) {
                    internalState.value = internalState.value.copy(startRoute = "list")
                }
                refreshList()
            }

            is ProgressIntent.InitDetail -> viewModelScope.launch {
                // The whole list is reloaded first because the subject's mode, paper id, scoring
                // mode and counts come only from examList. If the exam or subject id is not found,
                // subject is null and no view is filled. startRoute is then chosen from whatever
                // scoringMode internalState already holds.
                refreshList()
                val subject = examList.firstOrNull { it.examID == intent.examID }
                    ?.subjectList?.firstOrNull { it.subjectID == intent.subjectID }
                if (ClientUtil.isDebug()) Log.i("SubjectWTF", "初始化详情 -> ${subject?.examID}_${subject?.subjectID}_${subject?.subjectName}_${subject?.hasGroupPermission}")
                subject?.let {
                    // The school and teacher status filters are set to null so the newly opened
                    // subject starts unfiltered.
                    internalState.value = internalState.value.copy(mode = it.mode, examID = intent.examID, examPaperID = it.examPaperID, schoolStatus = null, teacherStatus = null, rollingMethod = it.rollingMethod, isClassMark = it.isClassMark, hasGroupPermission = it.hasGroupPermission, scoringMode = it.scoringMode)
                    // The scoring mode picks the entry view. Mode 1 opens school progress. Mode 2
                    // opens group progress with group permission and school progress without it.
                    // Any other value opens teacher progress, where class marking uses
                    // refreshClass instead of the filter plus teacher request.
                    when (internalState.value.scoringMode) {
                        1 -> {
                            schoolState.value = schoolState.value.copy(examName = it.examName, subjectID = it.subjectID, subjectName = it.subjectName, sheetCount = it.sheetCount, studentCount = it.studentCount, progress = it.progress)
                            refreshSchoolFilter()
                            refreshSchool(false)
                        }

                        2 -> {
                            if (it.hasGroupPermission) {
                                groupState.value = groupState.value.copy(examName = it.examName, subjectID = it.subjectID, subjectName = it.subjectName, sheetCount = it.sheetCount, studentCount = it.studentCount, progress = it.progress)
                                // schoolState gets the subject figures but not examName here, so a
                                // school view opened later from a group shows the subject name and
                                // counts; refreshSchool overwrites the counts and progress in this
                                // mode anyway.
                                schoolState.value = schoolState.value.copy(subjectID = it.subjectID, subjectName = it.subjectName, sheetCount = it.sheetCount, studentCount = it.studentCount, progress = it.progress)
                                // With false, refreshGroupFilter keeps the current status pick if
                                // it still matches an entry, and refreshGroup is allowed a cached
                                // reply.
                                refreshGroupFilter(false)
                                refreshGroup(false)
                            } else {
                                schoolState.value = schoolState.value.copy(examName = it.examName, subjectID = it.subjectID, subjectName = it.subjectName, sheetCount = it.sheetCount, studentCount = it.studentCount, progress = it.progress)
                                refreshSchoolFilter()
                                refreshSchool(false)
                            }
                        }

                        else -> {
                            teacherState.value = teacherState.value.copy(examName = it.examName, subjectID = it.subjectID, subjectName = it.subjectName, sheetCount = it.sheetCount, studentCount = it.studentCount, progress = it.progress)
                            if (it.isClassMark) {    // 班评
                                refreshClass()
                            } else {
                                refreshTeacherFilter()
                                refreshTeacher(false, 1)
                            }
                        }
                    }
                }
                if (internalState.value.startRoute.isBlank()) {
                    // Mirrors the branch above. For example, scoringMode 0 gives "teacher", 2
                    // without group permission gives "school", and 3 loads teacher data but leaves
                    // the route at "list". When refreshClass runs, this line is reached before its
                    // coroutine has loaded anything.
                    val current = when (internalState.value.scoringMode) {
                        0 -> "teacher"
                        1 -> "school"
                        2 -> if (internalState.value.hasGroupPermission) "group" else "school"
                        else -> "list"
                    }
                    internalState.value = internalState.value.copy(startRoute = current)
                }
            }

            is ProgressIntent.RefreshGroup -> viewModelScope.launch {
                // Keeps the group status pick (false) but fetches the group data without the cache
                // (isRefresh true means isCache false).
                refreshGroupFilter(false)
                refreshGroup(true)
            }

            is ProgressIntent.RefreshSchool -> viewModelScope.launch {
                refreshSchoolFilter()
                refreshSchool(true)
            }

            is ProgressIntent.RefreshDetail -> viewModelScope.launch {
                // Same split as InitDetail's default branch, using the isClassMark flag already
                // stored in internalState; the teacher request here bypasses the cache.
                if (internalState.value.isClassMark) {   // 班评
                    refreshClass()
                } else {
                    refreshTeacherFilter()
                    refreshTeacher(true, 2)
                }
            }

            is ProgressIntent.ClickSubject -> viewModelScope.launch {
                clickSubject(intent.entity)
            }

            is ProgressIntent.ClickGroup -> viewModelScope.launch {
                // Stores the picked group id and clears the teacher status filter; the group name
                // is shown in schoolState only in group scoring mode. Without group permission,
                // refreshSchoolFilter then overwrites groupID with the first group in its list.
                internalState.value = internalState.value.copy(groupID = intent.entity.id, teacherStatus = null)
                if (internalState.value.scoringMode == ProgressDef.SCORING_MODE_GROUP) schoolState.value = schoolState.value.copy(groupName = intent.entity.name)
                refreshSchoolFilter()
                refreshSchool(false)
            }

            is ProgressIntent.ClickSchool -> viewModelScope.launch {
                internalState.value = internalState.value.copy(teacherStatus = null)
                // Both branches copy the school and the headings from schoolState into
                // teacherState. Progress is not copied because refreshTeacher fetches the school's
                // own rate in these two modes. Any other scoring mode copies nothing.
                when (internalState.value.scoringMode) {
                    1 -> {
                        schoolState.value = schoolState.value.copy(schoolID = intent.entity.id, schoolName = intent.entity.name)
                        teacherState.value = teacherState.value.copy(examName = schoolState.value.examName, schoolID = intent.entity.id, schoolName = intent.entity.name, subjectID = schoolState.value.subjectID, subjectName = schoolState.value.subjectName, sheetCount = schoolState.value.sheetCount, studentCount = schoolState.value.studentCount)
                    }

                    2 -> {
                        schoolState.value = schoolState.value.copy(schoolID = intent.entity.id, schoolName = intent.entity.name)
                        teacherState.value = teacherState.value.copy(examName = schoolState.value.examName, schoolID = intent.entity.id, schoolName = intent.entity.name, subjectID = schoolState.value.subjectID, subjectName = schoolState.value.subjectName, sheetCount = schoolState.value.sheetCount, studentCount = schoolState.value.studentCount)
                    }
                }
                // Preselects the clicked school in the dropdown built last time.
                // refreshTeacherFilter then rebuilds that dropdown in union modes and matches
                // teacherState.schoolID, falling back to the first school.
                val selectItem = intent.entity.id?.let { id -> teacherFilterState.value.schoolFilter?.children?.firstOrNull {it.id == id } }
                teacherFilterState.value = teacherFilterState.value.copy(school = selectItem)
                refreshTeacherFilter()
                // The teacher detail for the clicked school is fetched without the cache.
                refreshTeacher(true,3)
            }

            is ProgressIntent.ClickType -> refreshQuestion(intent.type, intent.entity.questionNum)

            is ProgressIntent.ShowHintGroup -> groupState.value = groupState.value.copy(isShowHint = intent.isShow)

            is ProgressIntent.ShowHintSchool -> schoolState.value = schoolState.value.copy(isShowHint = intent.isShow)

            is ProgressIntent.ShowHintQuestion -> questionState.value = questionState.value.copy(isShowHint = intent.isShow)

            is ProgressIntent.ShowPartQuestionGroup -> if (groupState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                // The loading guard drops a toggle made while a load runs. The flag flips first,
                // then the rows are rebuilt (cached reply allowed), so genQuestionList sees the
                // new value.
                groupState.value = groupState.value.copy(isShowPartQuestion = !groupState.value.isShowPartQuestion)
                refreshGroup(false)
            }

            is ProgressIntent.ShowPartQuestionSchool -> if (schoolState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                schoolState.value = schoolState.value.copy(isShowPartQuestion = !schoolState.value.isShowPartQuestion)
                refreshSchool(false)
            }

            is ProgressIntent.ShowPartQuestionTeacher -> if (teacherState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                teacherState.value = teacherState.value.copy(isShowPartQuestion = !teacherState.value.isShowPartQuestion)
                refreshTeacher(false, 4)
            }


            is ProgressIntent.ShowGroupFilter -> groupFilterState.value = groupFilterState.value.copy(isShow = intent.isShow)

            is ProgressIntent.SelectGroupFilter -> when (intent.item?.parentID) {
                // Only parentID 9, the status dropdown built by refreshGroupFilter, is accepted; a
                // null item or any other parent is ignored.
                9 -> groupFilterState.value = groupFilterState.value.copy(status = intent.item)
            }

            is ProgressIntent.ConfirmGroupFilter -> {
                if (groupState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // The picked key goes through toString and toIntOrNull, so a key that does not
                    // parse as an Int gives null, which means no status filter. The dropdown is
                    // closed before the reload starts.
                    internalState.value = internalState.value.copy(groupStatus = groupFilterState.value.status?.key?.toString()?.toIntOrNull())
                    groupFilterState.value = groupFilterState.value.copy(isShow = false)
                    refreshGroup(false)
                }
            }


            is ProgressIntent.ShowSchoolFilter -> schoolFilterState.value = schoolFilterState.value.copy(isShow = intent.isShow)

            is ProgressIntent.SelectSchoolFilter ->  when (intent.item?.parentID) {
                // On the school filter, parentID 9 picks the status and 35 picks the group. Other
                // values are ignored.
                9 -> schoolFilterState.value = schoolFilterState.value.copy(status = intent.item)
                35 -> schoolFilterState.value = schoolFilterState.value.copy(group = intent.item)
            }

            is ProgressIntent.ConfirmSchoolFilter -> {
                if (schoolState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // groupID and schoolStatus come from keyInt of the picked items, and the group
                    // name falls back to empty text. The reload bypasses the cache only when a
                    // group is selected, because isRefresh is groupID != null.
                    internalState.value = internalState.value.copy(groupID = schoolFilterState.value.group?.keyInt(), schoolStatus = schoolFilterState.value.status?.keyInt())
                    schoolState.value = schoolState.value.copy(groupName = schoolFilterState.value.group?.name ?: "")
                    schoolFilterState.value = schoolFilterState.value.copy(isShow = false)
                    refreshSchool(internalState.value.groupID != null)
                }
            }


            is ProgressIntent.ShowTeacherFilter -> teacherFilterState.value = teacherFilterState.value.copy(isShow = intent.isShow)

            is ProgressIntent.SelectTeacherFilter -> when (intent.item?.parentID) {
                9 -> teacherFilterState.value = teacherFilterState.value.copy(status = intent.item)
                // parentID 25 is the school dropdown built in refreshTeacherFilter; 9 is the
                // status dropdown built there.
                25 -> teacherFilterState.value = teacherFilterState.value.copy(school = intent.item)
            }

            is ProgressIntent.ConfirmTeacherFilter -> {
                if (teacherState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    internalState.value = internalState.value.copy(teacherStatus = teacherFilterState.value.status?.key?.toString()?.toIntOrNull())
                    // The school key is parsed to an Int to become teacherState.schoolID, which
                    // refreshTeacher uses for both its rate request and its detail request. A key
                    // that does not parse clears the school.
                    teacherState.value = teacherState.value.copy(schoolID = teacherFilterState.value.school?.key?.toString()?.toIntOrNull(), schoolName = teacherFilterState.value.school?.name ?: "")
                    teacherFilterState.value = teacherFilterState.value.copy(isShow = false)
                    refreshTeacher(false, 5)
                }
            }
        }
    }

    // 点击学科后的处理，各子模块中的所有列表清空，3个子模块状态和2个筛选状态回到初始，根本模式和考试ID对应赋值刷新界面
    private suspend fun clickSubject(subject: ProgressSubjectEntity) {
        // Drops the previous subject's rows at once; each refresh below clears its own list again
        // before fetching.
        groupProgressList.clear()
        schoolProgressList.clear()
        teacherProgressList.clear()
        questionProgressList.clear()
        // subjectID -1 and zero counts mark the views as empty until the branch below fills the
        // one being opened.
        groupState.value = groupState.value.copy(
            examName = "",
            subjectID = -1,
            subjectName = "",
            sheetCount = 0,
            studentCount = 0,
            progress = 0f
        )
        schoolState.value = schoolState.value.copy(
            examName = "",
            groupName = "",
            schoolID = null,
            schoolName = "",
            subjectID = -1,
            subjectName = "",
            sheetCount = 0,
            studentCount = 0,
            progress = 0f
        )
        teacherState.value = teacherState.value.copy(
            examName = "",
            schoolID = null,
            schoolName = "",
            subjectID = -1,
            subjectName = "",
            sheetCount = 0,
            studentCount = 0,
            progress = 0f
        )
        // groupFilterState is not reset here; when the group view is chosen,
        // refreshGroupFilter(true) below rebuilds it.
        schoolFilterState.value = schoolFilterState.value.copy(
            group = null,
            groupFilter = null,
            schoolFilter = null,
            statusFilter = null
        )
        teacherFilterState.value = teacherFilterState.value.copy(
            school = null,
            status = null,
            schoolFilter = null,
            statusFilter = null
        )

        // 跟新根本模式
        internalState.value = internalState.value.copy(
            mode = subject.mode,
            examID = subject.examID,
            examPaperID = subject.examPaperID,
            scoringMode = subject.scoringMode,
            isClassMark = subject.isClassMark,
            rollingMethod = subject.rollingMethod,
            hasGroupPermission = subject.hasGroupPermission,
            schoolStatus = null,
            teacherStatus = null
        )
        if (ClientUtil.isDebug()) {
            Log.i(
                "SubjectWTF",
                "学科跳转 -> ${subject.examID}${subject.subjectID}_${subject.subjectName}_${subject.hasGroupPermission}"
            )
        }
        // 刷新界面
        when (internalState.value.scoringMode) {
            // Unlike InitDetail, schoolState here gets examName but no progress in both mode 2
            // branches. In mode 2, refreshSchool loads progress from progressGroupRateList in any
            // case. Every refresh in this method bypasses the cache.
            2 -> {
                if (subject.hasGroupPermission) {
                    groupState.value = groupState.value.copy(
                        examName = subject.examName,
                        subjectID = subject.subjectID,
                        subjectName = subject.subjectName,
                        sheetCount = subject.sheetCount,
                        studentCount = subject.studentCount,
                        progress = subject.progress
                    )
                    schoolState.value = schoolState.value.copy(
                        examName = subject.examName,
                        subjectID = subject.subjectID,
                        subjectName = subject.subjectName,
                        sheetCount = subject.sheetCount,
                        studentCount = subject.studentCount
                    )
                    // With true, the first status entry is selected and groupStatus is cleared, so
                    // the new subject's group list starts unfiltered.
                    refreshGroupFilter(true)
                    refreshGroup(true)
                } else {
                    schoolState.value = schoolState.value.copy(
                        examName = subject.examName,
                        subjectID = subject.subjectID,
                        subjectName = subject.subjectName,
                        sheetCount = subject.sheetCount,
                        studentCount = subject.studentCount
                    )
                    refreshSchoolFilter()
                    refreshSchool(true)
                }
            }

            1 -> {
                schoolState.value = schoolState.value.copy(
                    examName = subject.examName,
                    subjectID = subject.subjectID,
                    subjectName = subject.subjectName,
                    sheetCount = subject.sheetCount,
                    studentCount = subject.studentCount,
                    progress = subject.progress
                )
                refreshSchoolFilter()
                refreshSchool(true)

            }

            else -> {
                teacherState.value = teacherState.value.copy(
                    examName = subject.examName,
                    subjectID = subject.subjectID,
                    subjectName = subject.subjectName,
                    sheetCount = subject.sheetCount,
                    studentCount = subject.studentCount,
                    progress = subject.progress
                )
                // Class marking builds rows locally in refreshClass and does not build a teacher
                // filter.
                if (subject.isClassMark) {
                    refreshClass()
                } else {
                    refreshTeacherFilter()
                    refreshTeacher(true, 6)
                }
            }
        }
    }

    // 筛选下拉框刷新模块
    private fun refreshGroupFilter(isRefresh: Boolean = false) {
        // Builds the status dropdown (parentID 9) from every MarkStatus plus an entry named 全部.
        // With isRefresh, the first child is picked and groupStatus is cleared. Otherwise the
        // previous pick is looked up by id: if it is found, its key parsed as an Int becomes
        // groupStatus; if it is absent, or no status was picked, nothing is selected and
        // groupStatus becomes null. This method does not suspend and makes no request.
        val curStatus = groupFilterState.value.status
        val groupDropList = FilterEntityV2.genFilterWithAll(
            parentID = 9,
            parentName = "阅卷状态",
            allName = "全部",
            children = MarkStatus.entries.map {
                // The status id is boxed as Any to serve as the item key, which ConfirmGroupFilter
                // later parses back through toString.
                Triple(it.id, it.label, it.id as Any)
            }
        )
        groupFilterState.value = groupFilterState.value.copy(
            status = if (isRefresh) groupDropList.children.firstOrNull() else groupDropList.children.find { entity -> curStatus != null && entity.id == curStatus.id },
            statusFilter = groupDropList
        )
        internalState.value = internalState.value.run {
            if (isRefresh) this.copy(groupStatus = null)
            else this.copy(groupStatus = groupDropList.children.find { curStatus != null && it.id == curStatus.id }?.key?.toString()?.toIntOrNull())
        }
    }

    /**
     * Only in group scoring mode is the group list fetched. Both branches request
     * progressVisibleGroup, keep the reply in groupInfoBean and build the parentID 35 dropdown.
     * With permission, the pick follows the current groupID. Without it, groupID is forced to the
     * first group. The status dropdown is then rebuilt in every mode.
     */
    private suspend fun refreshSchoolFilter() {
        if (internalState.value.scoringMode == ProgressDef.SCORING_MODE_GROUP) {
            // scoringMode 为 2 → 查询组列表
            if (internalState.value.hasGroupPermission) {
                val bean = ApiProgressManager.progressVisibleGroup(
                    internalState.value.examID,
                    internalState.value.examPaperID
                )
                groupInfoBean = bean
                val items = bean.data?.filterNotNull()?.map {
                    // Each Triple is id, name and key: a group with no id gets item id -1 while
                    // its raw id is kept as the key compared with groupID.
                    Triple(it.id ?: -1, it.name ?: "", it.id)
                } ?: emptyList()
                val group = FilterEntityV2.genFilter(35, "阅卷组", children = items)
                schoolState.value = schoolState.value.copy(groupName = group.children.firstOrNull { c -> c.key == internalState.value.groupID }?.name ?: "")
                schoolFilterState.value = schoolFilterState.value.copy(
                    group = group.children.firstOrNull { item -> item.key == internalState.value.groupID },
                    groupFilter = group
                )
            } else {
                val bean = ApiProgressManager.progressVisibleGroup(
                    internalState.value.examID,
                    internalState.value.examPaperID
                )
                groupInfoBean = bean
                val items = bean.data?.filterNotNull()?.map {
                    Triple(it.id ?: -1, it.name ?: "", it.id)
                } ?: emptyList()
                val group = FilterEntityV2.genFilter(35, "阅卷组", children = items)
                // 无权限 → 默认选中第一个组
                internalState.value = internalState.value.copy(groupID = group.children.firstOrNull()?.key?.toString()?.toIntOrNull())
                schoolState.value = schoolState.value.copy(groupName = group.children.firstOrNull()?.name ?: "")
                schoolFilterState.value = schoolFilterState.value.copy(
                    group = group.children.firstOrNull(),
                    groupFilter = group
                )
            }
        }

        // 阅卷状态筛选
        val status = FilterEntityV2.genFilterWithAll(
            9,
            "阅卷状态",
            allName = "全部",
            children = MarkStatus.entries.map { Triple(it.id, it.label, it.id) }
        )
        // The status pick follows internalState.schoolStatus when a child key parses to that
        // value; otherwise it falls back to the first child.
        schoolFilterState.value = schoolFilterState.value.copy(
            statusFilter = status,
            status = status.children.firstOrNull { item -> item.key?.toString()?.toIntOrNull() == internalState.value.schoolStatus }
                ?: status.children.firstOrNull()
        )
    }

    /**
     * The school dropdown is built only for union exam modes. The group record matching the
     * current exam and paper is taken from groupInfoBean; the school list is narrowed by groupID
     * only when that record's scoringMode is 1, so with no groupInfoBean no group is passed.
     */
    private suspend fun refreshTeacherFilter() {
        if (ExamModeDef.isUnion(internalState.value.mode)) {
            val groupStatus = groupInfoBean?.data?.filterNotNull()?.firstOrNull {
                it.examId == internalState.value.examID &&
                        it.examPaperId == internalState.value.examPaperID
            }
            val schoolBean = ApiProgressManager.examSchoolList(
                internalState.value.examID,
                if (groupStatus?.scoringMode == 1) internalState.value.groupID else null
            )
            if (ClientUtil.isDebug()) {
                // Debug builds log the number of schools returned.
                Log.i("SchoolList", "count -> ${schoolBean.data?.size}")
            }

            val entries = schoolBean.data?.filterNotNull()?.map {
                Triple(it.schoolId ?: -1, it.schoolName ?: "", it.schoolId)
            } ?: emptyList()

            // Scoring modes 1 and 2 get a list without an "all" entry, so a real school is
            // preselected whenever any exist. Other modes add 全部 at the front.
            val schoolItems = when (internalState.value.scoringMode) {
                1 -> FilterEntityV2.genFilter(
                    25, "阅卷学校", children = entries
                )
                2 -> FilterEntityV2.genFilter(
                    25, "阅卷学校", children = entries
                )
                else -> FilterEntityV2.genFilterWithAll(
                    25, "阅卷学校", allName = "全部", children = entries
                )
            }
            // The pick follows teacherState.schoolID by item id, otherwise the first child. A
            // school with no id has item id -1.
            teacherFilterState.value = teacherFilterState.value.copy(
                schoolFilter = schoolItems,
                school = schoolItems.children.firstOrNull { item -> item.id == teacherState.value.schoolID }
                    ?: schoolItems.children.firstOrNull()
            )
        }

        val status = FilterEntityV2.genFilterWithAll(
            9, "阅卷状态", allName = "全部",
            children = MarkStatus.entries.map { Triple(it.id, it.label, it.id) }
        )
        // The displayed status pick is reset to the first entry on every call;
        // internalState.teacherStatus is not written here.
        teacherFilterState.value = teacherFilterState.value.copy(
            statusFilter = status,
            status = status.children.firstOrNull()
        )
    }

    /**刷新列表*/
    private suspend fun refreshList() {

        // A second call while a load runs returns at once without touching examList, so
        // overlapping InitList and InitDetail launches cannot both fill it.
        if (listState.value.loadingState == LoadingState.LOADING) {
            return
        }

        // The list and the manage records are cleared before the request, so a failed or empty
        // reply leaves both empty.
        listState.value = listState.value.copy(loadingState = LoadingState.LOADING)

        //清空原有数据
        examList.clear();examManageList.clear()

        //阅卷进度
        val bean = ApiProgressManager.progressList()
        progressBean = bean

        // On failure the server message is stored in LoadingState.ERROR, and examList stays empty.
        if (!bean.isSuccess()) {
            listState.value = listState.value.copy(loadingState = LoadingState.ERROR.apply { message = bean.msg })
            return
        }

        //数据
        val data = bean.data

        //数据不足
        if (data.isNullOrEmpty()) {
            listState.value = listState.value.copy(loadingState = LoadingState.EMPTY)
            return
        }

        //普通班级考试id列表
        val classExamIds = data.filterNotNull()
            .filter { it.type != 16 }
            .mapNotNull { it.rateList?.filterNotNull() }
            .flatten()
            .joinToString(",") { it.examPaperId.toString() }
        //联合考试id列表
        val unionExamIds = data.filterNotNull()
            .filter { it.type == 16 }
            .mapNotNull { it.rateList?.filterNotNull() }
            .flatten()
            .joinToString(",") { it.examPaperId.toString() }

        //网络阅卷数据
        val webMarkManageBean = if (classExamIds.isNotBlank()) {
            // Rows with type 16 feed the union request and all others the web-marking request; a
            // side with no paper ids skips its request. The ids are joined with commas, and the
            // count of split parts is the page size. For example, ids "11,12,13" ask for page 1 of
            // size 3.
            val classExamSizes = classExamIds.split(",").size
            ApiProgressManager.webMarkManageList(classExamIds, 1, classExamSizes)
        } else {
            null
        }
        //联合阅卷数据
        val unionWebMarkManageBean = if (unionExamIds.isNotBlank()) {
            val unionExamSizes = unionExamIds.split(",").size
            ApiProgressManager.unionWebMarkManageList(unionExamIds, 1, unionExamSizes)
        } else {
            null
        }

        // Both record lists are merged into one list, which the loop below searches by exam id.
        webMarkManageBean?.data?.records?.filterNotNull()
            ?.run { examManageList.addAll(this) }
        unionWebMarkManageBean?.data?.records?.filterNotNull()
            ?.run { examManageList.addAll(this) }


        //排除班级列表为空数据
        val validData = data.filterNotNull().filter { !it.rateList.isNullOrEmpty() }

        // Only exams with at least one rate entry appear. Each becomes one ProgressListEntity with
        // one ProgressSubjectEntity per non-null rate entry.
        for (progress in validData) {

            //阅卷数据
            val examManage =
                examManageList.firstOrNull { manage -> manage.id == progress.examId }

            // A record with ruleId above 0 counts as rule mode, and union is set by examType 1 on
            // the record or type 16 on the row. The third flag is false here, and
            // ExamModeDef.createMode combines the three.
            val rouModeRule = (examManage?.ruleId ?: -1) > 0
            val unionExam = examManage?.examType == 1 || progress.type == 16
            val rouModeBig = false
            val createMode = ExamModeDef.createMode(rouModeRule, unionExam, rouModeBig)

            //试卷工作任务：所有任务
            val marks = when {
                // Union modes read examUnionWorkList and the rest read examWorkList; with no
                // record, marks is an empty list.
                ExamModeDef.isUnion(createMode) -> {
                    examManage?.examUnionWorkList?.filterNotNull() ?: emptyList()
                }
                else -> {
                    examManage?.examWorkList?.filterNotNull() ?: emptyList()
                }
            }

            //是否有临时榜
            val independentGlance = when {
                // isEnabledTempRank is false when the record's securityLevel is 2; otherwise it is
                // true when any task has type 5. With no record and no tasks it is false.
                examManage?.securityLevel == 2 -> false
                else -> marks.any { it.type == 5 }
            }

            if (ClientUtil.isDebug()) {
                Log.i("ProgressList", "${progress.examName}_临时榜：${independentGlance}")
            }

            // A null rateList yields an empty subject list, though validData has already removed
            // those rows.
            val subjects = progress.rateList
                ?.filterNotNull()
                ?.map { item ->

                    //true 阅卷质量统计，false 试卷进度
                    val isClassGlance = (item.isClass ?: -1) == 1

                    //true 有权限，false 无权限
                    val creator: Boolean

                    //当前考试考试科目阅卷数据
                    val manage =
                        marks.firstOrNull { it.examId == progress.examId && it.subjectId == item.subjectId }

                    //考试试卷
                    val paper = examManage?.paperList?.filterNotNull()
                        ?.firstOrNull { paper -> paper.examId == progress.examId }

                    //是否有当前科目检索权限
                    val existSubject = examManage?.subjectIds
                        ?.contains(item.subjectId?.toString() ?: "-1")
                        ?: false

                    //是否有当前登录教师检索权限
                    val existTeacher = (manage?.teacherIds)?.let { teacher ->
                        teacher.contains(userTeacherID?.toString() ?: "-1")
                    } ?: false

                    //是否有阅卷任务
                    val exists = marks.any()

                    //是否是实时监控
                    val realTime = paper?.ifProcessMonitor == 1

                    //是否非实时监控
                    val beforeTeacher = !realTime

                    // Debug builds log each subject's permission inputs.
                    if (ClientUtil.isDebug()) {
                        Log.i(
                            "ProgressPermission",
                            "考试：${item.examPaperName}${item.subjectName}${existSubject}_${existTeacher}_${beforeTeacher}"
                        )
                    }

                    // creator is true only when the subject id is found in the record's subjectIds
                    // and the user's teacher id is found in the matching task's teacherIds, both
                    // as text, and the paper is not under real-time monitoring with no tasks at
                    // all. With no matching record or task, both lookups give false.
                    creator = when {
                        existSubject && existTeacher -> {
                            //实时监控且无阅卷任务时不可见
                            !(realTime && !exists)
                        }
                        else -> false
                    }

                    // Arguments are positional: missing ids default to -1 and counts to 0, and the
                    // rate text is parsed to Float, with 0 when it is null or does not parse.
                    ProgressSubjectEntity(
                        createMode,
                        progress.examId ?: -1,
                        item.examPaperId ?: -1,
                        progress.examName ?: "",
                        //科目id
                        item.subjectId ?: -1,
                        //科目名称
                        item.subjectName ?: "",
                        //考试答题卡数
                        item.normalAnwserSheet ?: 0,
                        //考试考生数
                        item.examStudent ?: 0,
                        //试卷质量统计/试卷进度：false 试卷进度
                        isClassGlance,
                        //是否有AI
                        item.ifHasAI == 1,
                        //阅卷模式
                        item.scoringMode ?: 0,
                        //滚动方式
                        item.rollingMethod ?: 0,
                        //是否有权限
                        creator,
                        //数据完成率
                        item.rate?.toFloatOrNull() ?: 0f
                    )
                } ?: emptyList()

            examList.add(
                ProgressListEntity(
                    createMode,
                    examID = progress.examId ?: -1,
                    examName = progress.examName ?: "",
                    grade = when {
                        // For example, "X级" is kept as is, "X" becomes "X级", and a null or empty
                        // grade name gives empty text.
                        progress.gradeName?.endsWith("级") == true -> progress.gradeName
                        !progress.gradeName.isNullOrEmpty() -> "${progress.gradeName}级"
                        else -> ""
                    },
                    studentCount = progress.examStudentCount ?: 0,
                    workload = progress.workload ?: 0,
                    isEnabledTempRank = independentGlance,
                    subjectList = subjects
                )
            )
        }
        //刷新状态:空闲
        listState.value = listState.value.copy(loadingState = LoadingState.IDLE)
    }

    /**
     * Failure sets ERROR with the server message, and a null or empty reply sets EMPTY. Otherwise
     * genQuestionList builds rows filtered by groupStatus, mapped to a MarkStatus by id (null when
     * no status matches). isAllFinish gets isFinish from before this call, because isFinish is
     * recomputed from progress only at the end.
     */
    private suspend fun refreshGroup(isRefresh: Boolean) {
        groupState.value = groupState.value.copy(loadingState = LoadingState.LOADING)
        groupProgressList.clear()
        val bean = ApiProgressManager.progressGroup(-520, examPaperID = internalState.value.examPaperID, isCache = !isRefresh)
        groupBean = bean

        if (!bean.isSuccess) {
            groupState.value = groupState.value.copy(loadingState = LoadingState.ERROR.also { it.message = bean.msg })
            return
        }

        if (bean.data.isNullOrEmpty()) {
            groupState.value = groupState.value.copy(loadingState = LoadingState.EMPTY)
            return
        }

        groupProgressList.addAll(
            ProgressDef.genQuestionList(
                examMode = internalState.value.mode,
                scoringMode = internalState.value.scoringMode,
                rollingMethod = internalState.value.rollingMethod,
                isAllFinish = groupState.value.isFinish,
                bean = bean,
                sheetCount = groupState.value.sheetCount,
                isShowPartQuestion = groupState.value.isShowPartQuestion,
                status = MarkStatus.entries.firstOrNull { it.id == internalState.value.groupStatus },
            )
        )

        // The state turns EMPTY when genQuestionList returns nothing, even after a non-empty
        // reply. isFinish is true once progress reaches 1, for example 1.0 but not 0.99.
        groupState.value = groupState.value.copy(
            loadingState = if (groupProgressList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
            isFinish = groupState.value.progress >= 1f,
        )

    }

    /**
     * In group scoring mode, the chosen group's rate row is fetched first. It overwrites
     * sheetCount, progress and studentCount (0 when missing) and sets isShowPartQuestion only when
     * that group's scoringMode is 1, so in this mode the flag follows the group rather than the
     * last toggle.
     */
    private suspend fun refreshSchool(isRefresh: Boolean) {
        schoolState.value = schoolState.value.copy(loadingState = LoadingState.LOADING)
        schoolProgressList.clear()

        if (internalState.value.scoringMode == ProgressDef.SCORING_MODE_GROUP) {
            val bean = ApiProgressManager.progressGroupRateList(
                examID = internalState.value.examID,
                examPaperID = internalState.value.examPaperID,
                groupID = internalState.value.groupID,
            )
            val data = bean.data?.records?.filterNotNull()?.firstOrNull()

            schoolState.value = schoolState.value.copy(
                sheetCount = data?.normalAnwserSheet ?: 0,
                isShowPartQuestion = groupInfoBean?.data
                    ?.filterNotNull()
                    ?.firstOrNull { it.id == internalState.value.groupID }
                    ?.scoringMode == 1,
                progress = data?.rate?.toFloat() ?: 0f,
                studentCount = data?.studentCount ?: 0,
            )
        }

        // Computed before the list request, so genQuestionList below sees this school's
        // completion; for example, progress 1.0 marks it finished.
        schoolState.value = schoolState.value.copy(
            isFinish = schoolState.value.progress >= 1f,
        )

        // Outside group mode the rows are requested by a fixed schoolID with no group; in group
        // mode they are requested by the chosen group with no school. isRefresh turns the cache
        // off in both cases.
        val bean = if (internalState.value.scoringMode != ProgressDef.SCORING_MODE_GROUP) {
            ApiProgressManager.progressSchool(
                examPaperID = internalState.value.examPaperID,
                schoolID = -520,
                groupID = null,
                isCache = !isRefresh,
            )
        } else {
            ApiProgressManager.progressSchool(
                examPaperID = internalState.value.examPaperID,
                schoolID = null,
                groupID = internalState.value.groupID,
                isCache = !isRefresh,
            )
        }
        schoolBean = bean

        if (!bean.isSuccess) {
            schoolState.value = schoolState.value.copy(loadingState = LoadingState.ERROR.also { it.message = bean.msg })
            return
        }

        if (bean.data.isNullOrEmpty()) {
            schoolState.value = schoolState.value.copy(loadingState = LoadingState.EMPTY)
            return
        }

        // isAllFinish is true when either the group level or this school level is finished, and
        // rows are filtered by the school status.
        schoolProgressList.addAll(
            ProgressDef.genQuestionList(
                examMode = internalState.value.mode,
                scoringMode = internalState.value.scoringMode,
                rollingMethod = internalState.value.rollingMethod,
                isAllFinish = groupState.value.isFinish || schoolState.value.isFinish,
                bean = bean,
                sheetCount = schoolState.value.sheetCount,
                isShowPartQuestion = schoolState.value.isShowPartQuestion,
                status = MarkStatus.entries.firstOrNull { it.id == internalState.value.schoolStatus },
            )
        )

        schoolState.value = schoolState.value.copy(
            loadingState = if (schoolProgressList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
        )

    }

    /**
     * In group or school scoring modes, progress and counts come from the selected school's rate
     * row, requested with -1 when no school is chosen and set to 0 when the reply has no row.
     */
    private suspend fun refreshTeacher(isRefresh: Boolean, action: Int = 0) {
        teacherState.value = teacherState.value.copy(loadingState = LoadingState.LOADING)
        teacherProgressList.clear()
        if (internalState.value.scoringMode == ProgressDef.SCORING_MODE_GROUP || internalState.value.scoringMode == ProgressDef.SCORING_MODE_SCHOOL) {
            val response = ApiProgressManager.progressSchoolRate(
                teacherState.value.schoolID ?: -1,
                internalState.value.examPaperID
            )
            val record = response.data?.records?.filterNotNull()?.firstOrNull()
            val rate = record?.rate?.toFloat()
                ?: 0f
            teacherState.value = teacherState.value.copy(
                progress = rate,
                sheetCount = record?.normalAnwserSheet ?: 0,
                studentCount = record?.studentCount ?: 0
            )

        }
        // Set before the detail request so genQuestionList below can use it; finished means
        // progress of 1 or more.
        teacherState.value = teacherState.value.copy(isFinish = teacherState.value.progress >= 1f)
        // schoolID is left out only for the default scoring mode in a union exam, so the detail
        // covers every school; groupID is always passed, and may be null.
        val response = ApiProgressManager.progressDetail(
            examPaperID = internalState.value.examPaperID,
            schoolID = if (internalState.value.scoringMode == ProgressDef.SCORING_MODE_DEF && ExamModeDef.isUnion(
                    internalState.value.mode
                )
            ) {
                null
            } else {
                teacherState.value.schoolID
            },
            groupID = internalState.value.groupID,
            isCache = !isRefresh,
        )
        // The reply is kept in teacherBean before its success is checked.
        teacherBean = response
        if (!response.isSuccess) {
            teacherState.value = teacherState.value.copy(
                loadingState = LoadingState.ERROR.apply {
                    message = response.msg
                },
            )
            return
        }
        if (response.isSuccess && (response.data == null || response.data?.isEmpty() == true)) {
            teacherState.value = teacherState.value.copy(
                loadingState = LoadingState.EMPTY
            )
            return
        }
        if (ClientUtil.isDebug()) {
            Log.i("ModeWTF", "模式：${internalState.value.scoringMode}")
        }
        // Rows count as all finished when the group, school or teacher level is finished, and the
        // teacher status filter and school id are passed on to genQuestionList.
        teacherProgressList.addAll(
            ProgressDef.genQuestionList(
                internalState.value.mode,
                internalState.value.scoringMode,
                internalState.value.rollingMethod,
                groupState.value.isFinish || schoolState.value.isFinish || teacherState.value.isFinish,
                response,
                teacherState.value.sheetCount,
                teacherState.value.isShowPartQuestion,
                MarkStatus.entries.firstOrNull { it.id == internalState.value.teacherStatus },
                teacherState.value.schoolID
            )
        )
        teacherState.value = teacherState.value.copy(
            loadingState = if (teacherProgressList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    /**
     * questionType 1 reads the school list, 2 reads the group list, and any other value reads the
     * teacher list. The first question whose questionNum equals id is flattened in order: the
     * question, then each type followed by its details. For example, one question with two types
     * of two details each gives 1 + 2 + 4 = 7 rows; no match leaves the list empty.
     */
    private fun refreshQuestion(questionType: Int, id: String) {
        questionProgressList.clear()
        (when (questionType) {
            1 -> schoolProgressList
            2 -> groupProgressList
            else -> teacherProgressList
        }.firstOrNull { it.questionNum == id })
            ?.let { question ->
                questionProgressList.add(question)
                question.typeList.forEach { type ->
                    questionProgressList.add(type)
                    questionProgressList.addAll(type.detailList)
                }
            }
        // In group mode, isDirectScore is true only when the chosen group's record has scoringMode
        // 1; in other modes the previous value is kept.
        if (internalState.value.scoringMode == ProgressDef.SCORING_MODE_GROUP) {
            questionState.value = questionState.value.copy(
                isDirectScore = groupInfoBean?.data?.filterNotNull()
                    ?.firstOrNull { it.id == internalState.value.groupID }?.scoringMode
                    ?: 0 == 1
            )
        }
        // The state is always rewritten, which is what lets the UI pick up the rebuilt plain list.
        questionState.value = questionState.value.copy(
            loadingState = if (questionProgressList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
            type = questionType,
            questionNum = id.questionNum()
        )
    }

    /** 刷新班级 */
    private fun refreshClass() {
      // Runs in its own coroutine, so callers continue before the data arrives. Unlike
      // refreshTeacher, it does not set LOADING first.
      viewModelScope.launch {
        teacherProgressList.clear()
        val examPaperID = internalState.value.examPaperID
        val bean = ApiProgressManager.progressDetailClass(examPaperID)
        if (!bean.isSuccess()) {
          teacherState.value = teacherState.value.copy(loadingState = LoadingState.ERROR.apply {
            message = bean.msg
          })
          return@launch
        }
        if (bean.isSuccess() && (bean.data.isNullOrEmpty())) {
          teacherState.value = teacherState.value.copy(loadingState = LoadingState.EMPTY)
          return@launch
        }
        // Rows are grouped by question number, then by class number inside each question. Each
        // class becomes a Type whose read count and workload are sums over its rows, with null
        // counted as 0.
        bean.data?.also { list ->
          list.filterNotNull().groupBy {
            it.questionNum
          }.forEach { (questionNum, questionRows) ->
            // 一级节点
            val typeList = mutableListOf<ProgressDetailEntity.Type>()
            questionRows.groupBy {
              it.classNum
            }.forEach { (classNum, classRows) ->
              //二级节点
              val detailList = mutableListOf<ProgressDetailEntity.Detail>()
              val readCount = classRows.sumOf {
                it.readCount ?: 0
              }
              val workload = classRows.sumOf {
                it.workload ?: 0
              }
              val item = classRows.firstOrNull {
                it.teacherName.isNullOrEmpty()
              }
              classRows.filter {
                it.teacherName.isNullOrEmpty().not()
              }.forEach { row ->
                val rowReadCount = row.readCount ?: 0
                val rowWorkload = row.workload ?: 0
                // A row's teacherName is split on commas and gives one Detail per name, each
                // judged by that row's counts; for example, "A,B" yields two details.
                row.teacherName?.split(",")?.forEach { teacher ->
                  detailList.add(
                    ProgressDetailEntity.Detail(
                      0,
                      null,
                      null,
                      teacher,
                      -1,
                      -1,
                      if (rowReadCount >= teacherState.value.sheetCount || readCount >= workload || rowReadCount >= rowWorkload) {
                        true
                      } else false,
                      false
                    )
                  )
                }
              }
              // The label is the classNum extension result followed by a full-width colon. The
              // class is finished when its summed read count reaches sheetCount or its summed
              // workload, and it is marked as having details when any teacher row exists.
              typeList.add(
                ProgressDetailEntity.Type(
                  questionNum ?: "",
                  0,
                  classNum?.classNum() + "：",
                  readCount,
                  workload,
                  detailList.isNotEmpty(),
                  if (readCount >= teacherState.value.sheetCount || readCount >= workload) true else false,
                  accent1,
                  accent1Secondary,
                  R.drawable.ic_progress_1,
                  detailList
                )
              )
            }
            // Each question node carries the fixed title 主观题, -1 numeric fields and false flags,
            // and holds its class nodes as its type list.
            teacherProgressList.add(
              ProgressDetailEntity.Question(
                questionNum ?: "",
                "主观题",
                -1,
                -1,
                -1,
                false,
                false,
                false,
                false,
                -1,
                -1,
                typeList
              )
            )
          }
        }
        // EMPTY is set when no question group was produced, and IDLE otherwise.
        if (teacherProgressList.isEmpty()) {
          teacherState.value = teacherState.value.copy(
            loadingState = LoadingState.EMPTY
          )
        } else {
          teacherState.value = teacherState.value.copy(
            loadingState = LoadingState.IDLE
          )
        }
      }
    }
}
