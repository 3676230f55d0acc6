package com.jalrenex.marking.vm

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.MarkStatus
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.driver.ProgressUiState
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.entity.ProgressSubjectEntity
import kotlinx.coroutines.flow.MutableStateFlow

internal class ProgressVM : ComposeViewModel() {

    private val internalState = MutableStateFlow(ProgressUiState.InternalState())

    private val groupState: MutableStateFlow<ProgressUiState.GroupState> =
        MutableStateFlow(ProgressUiState.GroupState())
    private val groupFilterState: MutableStateFlow<ProgressUiState.GroupFilterState> =
        MutableStateFlow(ProgressUiState.GroupFilterState())
    private val schoolState: MutableStateFlow<ProgressUiState.SchoolState> =
        MutableStateFlow(ProgressUiState.SchoolState())
    private val schoolFilterState: MutableStateFlow<ProgressUiState.SchoolFilterState> =
        MutableStateFlow(ProgressUiState.SchoolFilterState())
    private val teacherState: MutableStateFlow<ProgressUiState.TeacherState> =
        MutableStateFlow(ProgressUiState.TeacherState())
    private val teacherFilterState: MutableStateFlow<ProgressUiState.TeacherFilterState> =
        MutableStateFlow(ProgressUiState.TeacherFilterState())

    private val groupProgressList: SnapshotStateList<ProgressDetailEntity.Question> = mutableStateListOf()
    private val schoolProgressList: SnapshotStateList<ProgressDetailEntity.Question> = mutableStateListOf()
    private val teacherProgressList: SnapshotStateList<ProgressDetailEntity.Question> = mutableStateListOf()

    private val questionProgressList = mutableListOf<ProgressDetailEntity>()

    // 点击学科后的处理，各子模块中的所有列表清空，3个子模块状态和2个筛选状态回到初始，根本模式和考试ID对应赋值刷新界面
    private suspend fun clickSubject(subject: ProgressSubjectEntity) {
        // Every list is emptied before any state is reset, so no rows from the previous subject
        // stay visible while the new subject loads.
        groupProgressList.clear()
        schoolProgressList.clear()
        teacherProgressList.clear()
        questionProgressList.clear()
        // subjectID -1 and empty names mark the views as having no subject until the branch below
        // fills in the one that applies; the other views stay in this reset state.
        groupState.value = groupState.value.copy(
            examName = "",
            subjectID = -1,
            subjectName = "",
            sheetCount = 0,
            studentCount = 0,
            progress = 0f,
            isClassMark = false,
            hasGroupPermission = false,
            rollingMethod = null
        )
        schoolState.value = schoolState.value.copy(
            examName = "",
            grade = "",
            classID = null,
            className = "",
            subjectID = -1,
            subjectName = "",
            sheetCount = 0,
            studentCount = 0,
            progress = 0f,
            isClassMark = false,
            hasGroupPermission = false
        )
        teacherState.value = teacherState.value.copy(
            examName = "",
            classID = null,
            className = "",
            subjectID = -1,
            subjectName = "",
            sheetCount = 0,
            studentCount = 0,
            progress = 0f,
            isClassMark = false,
            hasGroupPermission = false
        )
        schoolFilterState.value = schoolFilterState.value.copy(
            selectedSubject = null,
            filterGradeList = null,
            filterClassList = null,
            filterStatusList = null
        )
        teacherFilterState.value = teacherFilterState.value.copy(
            selectedSubject = null,
            filterGradeList = null,
            filterTeacherList = null,
            filterStatusList = null
        )

        // 跟新根本模式
        internalState.value = internalState.value.copy(
            mode = subject.mode,
            examID = subject.examID,
            examPaperID = subject.examPaperID,
            scoringMode = subject.scoringMode,
            stitchMarking = subject.isClassMark,
            rollingMethod = subject.rollingMethod,
            hasGroupPermission = subject.hasGroupPermission,
            wordValue = null,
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
            // Scoring mode 2 goes through the group view only when the subject grants group
            // permission; otherwise it falls back to the school view, the same path as mode 1.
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
                    // The filter is rebuilt with isRefresh set before the list is loaded, so the
                    // list request runs with groupStatus already cleared.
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
                // The school view is flagged to refresh only when rollingMethod is not 0; a null
                // rollingMethod also counts as not 0.
                schoolState.value = schoolState.value.copy(
                    refreshUI = subject.rollingMethod != 0,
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
                // Class marking loads the class list directly and skips the teacher filter and
                // teacher list.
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
        val curStatus = groupFilterState.value.status
        // The status dropdown has key 9 and an "all" entry, followed by one child per MarkStatus
        // entry that uses the entry's id both as its id and as its value.
        val groupDropList = FilterEntityV2.genFilterWithAll(
            key = 9,
            title = "阅卷状态",
            allTitle = "全部",
            items = MarkStatus.entries.map {
                Triple(it.id, it.label, it.id as Any)
            }
        )
        // On a refresh the status becomes the first child of the new list; otherwise the previous
        // selection is matched again by id, and it is cleared to null if it no longer appears or
        // none was selected.
        groupFilterState.value = groupFilterState.value.copy(
            status = if (isRefresh) groupDropList.children.firstOrNull() else groupDropList.children.find { entity -> curStatus != null && entity.id == curStatus.id },
            dropdownList = groupDropList
        )
        // The status is read into curStatus before groupFilterState is rewritten, so this block
        // still compares against the selection as it was before the call. A refresh always clears
        // groupStatus; otherwise the matched child's key is converted to text and then to Int, so
        // a key that does not parse gives null.
        internalState.value = internalState.value.run {
            if (isRefresh) this.copy(groupStatus = null)
            else this.copy(groupStatus = groupDropList.children.find { curStatus != null && it.id == curStatus.id }?.key?.toString()?.toIntOrNull())
        }
    }

}
