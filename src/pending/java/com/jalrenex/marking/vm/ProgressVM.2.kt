package com.jalrenex.marking.vm

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.driver.ProgressIntent
import com.jalrenex.marking.driver.ProgressUiState
import com.jalrenex.marking.entity.ProgressListEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// Holds the page states and the intent dispatcher, which turns each ProgressIntent into state updates and reloads.
class ProgressVM : ComposeViewModel() {

    /** 用于页面跳转路由等内部逻辑的状态 */
    val internalState: MutableStateFlow<ProgressUiState.InternalState> = MutableStateFlow(ProgressUiState.InternalState())

    /** 题组页面状态 */
    val groupState: MutableStateFlow<ProgressUiState.GroupState> = MutableStateFlow(ProgressUiState.GroupState())

    /** 题组页面筛选弹窗 */
    val groupFilterState: MutableStateFlow<ProgressUiState.GroupFilterState> = MutableStateFlow(ProgressUiState.GroupFilterState())

    /** 学校页面 */
    val schoolState: MutableStateFlow<ProgressUiState.SchoolState> = MutableStateFlow(ProgressUiState.SchoolState())

    /** 学校页面筛选弹窗 */
    val schoolFilterState: MutableStateFlow<ProgressUiState.SchoolFilterState> = MutableStateFlow(ProgressUiState.SchoolFilterState())

    /** 教师页面 */
    val teacherState: MutableStateFlow<ProgressUiState.TeacherState> = MutableStateFlow(ProgressUiState.TeacherState())

    /** 教师页面筛选弹窗 */
    val teacherFilterState: MutableStateFlow<ProgressUiState.TeacherFilterState> = MutableStateFlow(ProgressUiState.TeacherFilterState())

    /** 题目统计页面状态 */
    private val questionState: MutableStateFlow<ProgressUiState.QuestionState> = MutableStateFlow(ProgressUiState.QuestionState())

    /** 当前考试列表 */
    val examList : SnapshotStateList<ProgressListEntity> = mutableStateListOf()

    /** 处理意图 */
    fun dispatch(intent: ProgressIntent) {
        when (intent) {
            is ProgressIntent.InitList -> viewModelScope.launch {
                // Only the first init sets startRoute. Once a route is set, later InitList or
                // InitDetail calls keep it, so the start page does not change on reload.
                if (internalState.value.startRoute.isBlank()) {
                    internalState.value = internalState.value.copy(startRoute = "list")
                }
                refreshList()
            }

            is ProgressIntent.InitDetail -> viewModelScope.launch {
                // The list has to be loaded before the lookup. Without it, examList may be empty
                // or stale and subject would come out null, so no detail state is filled.
                refreshList()
                val subject = examList.firstOrNull { it.examID == intent.examID }
                    ?.subjectList?.firstOrNull { it.subjectID == intent.subjectID }
                if (ClientUtil.isDebug()) Log.i("SubjectWTF", "初始化详情 -> ${subject?.examID}_${subject?.subjectID}_${subject?.subjectName}_${subject?.hasGroupPermission}")
                // If the exam or subject is not found, no page state is set and no detail request
                // is made. Only the start-route step below still runs.
                subject?.let {
                    internalState.value = internalState.value.copy(mode = it.mode, examID = intent.examID, examPaperID = it.examPaperID, schoolStatus = null, teacherStatus = null, rollingMethod = it.rollingMethod, isClassMark = it.isClassMark, hasGroupPermission = it.hasGroupPermission, scoringMode = it.scoringMode)
                    // Reads scoringMode back from internalState, which was set just above from the
                    // subject. Mode 1 loads schools, mode 2 loads groups or schools, and every
                    // other value, 0 included, loads the teacher page.
                    when (internalState.value.scoringMode) {
                        1 -> {
                            schoolState.value = schoolState.value.copy(examName = it.examName, subjectID = it.subjectID, subjectName = it.subjectName, sheetCount = it.sheetCount, studentCount = it.studentCount, progress = it.progress)
                            refreshSchoolFilter()
                            refreshSchool(false)
                        }

                        2 -> {
                            if (it.hasGroupPermission) {
                                // The group page stores studentCount as markedCount, while the
                                // school page keeps it as studentCount. Both are filled so that
                                // clicking a group can open the school page without a new summary.
                                groupState.value = groupState.value.copy(examName = it.examName, subjectID = it.subjectID, subjectName = it.subjectName, sheetCount = it.sheetCount, markedCount = it.studentCount, progress = it.progress)
                                // No examName is set here, unlike the other branches, so the
                                // school page keeps whatever examName it held before.
                                schoolState.value = schoolState.value.copy(subjectID = it.subjectID, subjectName = it.subjectName, sheetCount = it.sheetCount, studentCount = it.studentCount, progress = it.progress)
                                refreshGroupFilter(false)
                                refreshGroup(false)
                            } else {
                                schoolState.value = schoolState.value.copy(examName = it.examName, subjectID = it.subjectID, subjectName = it.subjectName, sheetCount = it.sheetCount, studentCount = it.studentCount, progress = it.progress)
                                refreshSchoolFilter()
                                refreshSchool(false)
                            }
                        }

                        else -> {
                            teacherState.value = teacherState.value.copy(examName = it.examName, subjectID = it.subjectID, subjectName = it.subjectName, sheetCount = it.sheetCount, markedCount = it.studentCount, progress = it.progress)
                            // Class marking loads the class list instead of the teacher filter and
                            // teacher list.
                            if (it.isClassMark) {    // 班评
                                refreshClass()
                            } else {
                                refreshTeacherFilter()
                                // The second refreshTeacher argument is 1 here and 2, 3, 4 and 5
                                // at the other calls, so each call site passes its own number.
                                refreshTeacher(false, 1)
                            }
                        }
                    }
                }
                // Routes on the stored scoringMode: 0 goes to teacher, 1 to school, 2 to group
                // only with group permission, and anything else to list. When the exam or subject
                // was not found, scoringMode keeps its earlier value, so the route follows that
                // value.
                if (internalState.value.startRoute.isBlank()) {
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
                refreshGroupFilter(false)
                refreshGroup(true)
            }

            is ProgressIntent.RefreshSchool -> viewModelScope.launch {
                refreshSchoolFilter()
                refreshSchool(true)
            }

            is ProgressIntent.RefreshDetail -> viewModelScope.launch {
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
                internalState.value = internalState.value.copy(groupID = intent.entity.id, teacherStatus = null)
                // Only mode 2 shows the clicked group's name on the school page.
                if (internalState.value.scoringMode == 2) schoolState.value = schoolState.value.copy(groupName = intent.entity.name)
                refreshSchoolFilter()
                refreshSchool(false)
            }

            is ProgressIntent.ClickSchool -> viewModelScope.launch {
                // Clears the teacher status filter so the new school's teacher list is not
                // narrowed by a status picked for another school.
                internalState.value = internalState.value.copy(teacherStatus = null)
                when (internalState.value.scoringMode) {
                    1 -> {
                        schoolState.value = schoolState.value.copy(schoolID = intent.entity.id, schoolName = intent.entity.name)
                        // Copies the exam and subject summary from the school page, so those
                        // fields must already be set when a school is clicked. studentCount
                        // becomes markedCount on the teacher page.
                        teacherState.value = teacherState.value.copy(examName = schoolState.value.examName, schoolID = intent.entity.id, schoolName = intent.entity.name, subjectID = schoolState.value.subjectID, subjectName = schoolState.value.subjectName, sheetCount = schoolState.value.sheetCount, markedCount = schoolState.value.studentCount)
                    }

                    2 -> {
                        schoolState.value = schoolState.value.copy(schoolID = intent.entity.id, schoolName = intent.entity.name)
                        teacherState.value = teacherState.value.copy(examName = schoolState.value.examName, schoolID = intent.entity.id, schoolName = intent.entity.name, subjectID = schoolState.value.subjectID, subjectName = schoolState.value.subjectName, sheetCount = schoolState.value.sheetCount, markedCount = schoolState.value.studentCount)
                    }
                }
                // Matches the clicked school against the teacher filter's school options. If the
                // id is null or has no match, the filter's school becomes null.
                val selectItem = intent.entity.id?.let { id -> teacherFilterState.value.schoolFilter?.children?.firstOrNull {it.id == id } }
                teacherFilterState.value = teacherFilterState.value.copy(school = selectItem)
                refreshTeacherFilter()
                refreshTeacher(true,3)
            }

            is ProgressIntent.ClickType -> refreshQuestion(intent.type, intent.entity.questionNum)

            is ProgressIntent.ShowHintGroup -> groupState.value = groupState.value.copy(isShowScoreHint = intent.isShow)

            is ProgressIntent.ShowHintSchool -> schoolState.value = schoolState.value.copy(isShowScoreHint = intent.isShow)

            is ProgressIntent.ShowHintQuestion -> questionState.value = questionState.value.copy(isShowHint = intent.isShow)

            is ProgressIntent.ShowPartQuestionGroup -> if (groupState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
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


            is ProgressIntent.ShowGroupFilter -> groupFilterState.value = groupFilterState.value.copy(isShowFilter = intent.isShow)

            is ProgressIntent.SelectGroupFilter -> when (intent.item?.parentID) {
                // Items are sorted by parentID. Only parentID 9 is taken here, and any other
                // parentID or a null item is ignored.
                9 -> groupFilterState.value = groupFilterState.value.copy(status = intent.item)
            }

            is ProgressIntent.ConfirmGroupFilter -> {
                if (groupState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // The key becomes a string and is then parsed as Int. A key that is not
                    // numeric gives null, which clears the status filter.
                    internalState.value = internalState.value.copy(groupStatus = groupFilterState.value.status?.key?.toString()?.toIntOrNull())
                    groupFilterState.value = groupFilterState.value.copy(isShowFilter = false)
                    refreshGroup(false)
                }
            }


            is ProgressIntent.ShowSchoolFilter -> schoolFilterState.value = schoolFilterState.value.copy(isShowFilter = intent.isShow)

            is ProgressIntent.SelectSchoolFilter ->  when (intent.item?.parentID) {
                // On the school filter, parentID 9 picks the group and 35 picks the status. Other
                // values are ignored.
                9 -> schoolFilterState.value = schoolFilterState.value.copy(group = intent.item)
                35 -> schoolFilterState.value = schoolFilterState.value.copy(status = intent.item)
            }

            is ProgressIntent.ConfirmSchoolFilter -> {
                if (schoolState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    // Both are taken from the filter at confirm time. A null selection clears that
                    // filter in internalState.
                    internalState.value = internalState.value.copy(groupID = schoolFilterState.value.group?.keyInt(), schoolStatus = schoolFilterState.value.status?.keyInt())
                    schoolState.value = schoolState.value.copy(groupName = schoolFilterState.value.group?.name ?: "")
                    schoolFilterState.value = schoolFilterState.value.copy(isShowFilter = false)
                    // The argument is true only when a group is selected, so choosing no group
                    // reloads with false.
                    refreshSchool(internalState.value.groupID != null)
                }
            }


            is ProgressIntent.ShowTeacherFilter -> teacherFilterState.value = teacherFilterState.value.copy(isShowFilter = intent.isShow)

            is ProgressIntent.SelectTeacherFilter -> when (intent.item?.parentID) {
                // On the teacher filter, parentID 9 is the status and 25 is the school.
                9 -> teacherFilterState.value = teacherFilterState.value.copy(status = intent.item)
                25 -> teacherFilterState.value = teacherFilterState.value.copy(school = intent.item)
            }

            is ProgressIntent.ConfirmTeacherFilter -> {
                if (teacherState.value.loadingState != LoadingState.LOADING) viewModelScope.launch {
                    internalState.value = internalState.value.copy(teacherStatus = teacherFilterState.value.status?.key?.toString()?.toIntOrNull())
                    // A school key that is not numeric gives a null schoolID and, with no
                    // selection, an empty name.
                    teacherState.value = teacherState.value.copy(schoolID = teacherFilterState.value.school?.key?.toString()?.toIntOrNull(), schoolName = teacherFilterState.value.school?.name ?: "")
                    teacherFilterState.value = teacherFilterState.value.copy(isShowFilter = false)
                    refreshTeacher(false, 5)
                }
            }
        }
    }
}
