package com.jalrenex.marking.vm

import android.util.Log
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.enums.MarkStatus
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.bean.ProgressVisibleGroupBean
import com.jalrenex.marking.driver.ProgressUiState
import com.jalrenex.marking.network.ApiProgressManager
import kotlinx.coroutines.flow.MutableStateFlow

class ProgressVM : ComposeViewModel() {

    // region ── 数据源 ──
    private val _internalState = MutableStateFlow(ProgressUiState.InternalState())
    private val _schoolState = MutableStateFlow(ProgressUiState.SchoolState())
    private val _schoolFilterState = MutableStateFlow(ProgressUiState.SchoolFilterState())
    private val _teacherState = MutableStateFlow(ProgressUiState.TeacherState())
    private val _teacherFilterState = MutableStateFlow(ProgressUiState.TeacherFilterState())

    private var _groupInfoBean: ProgressVisibleGroupBean? = null
    // endregion

    // region ── 内部逻辑 ──
    private suspend fun refreshSchoolFilter() {
        if (_internalState.value.scoringMode == 2) {
            // scoringMode 为 2 → 查询组列表
            if (_internalState.value.hasGroupPermission) {
                val bean = ApiProgressManager.progressVisibleGroup(
                    _internalState.value.examID,
                    _internalState.value.examPaperID
                )
                // The fetched bean is kept so refreshTeacherFilter can read its per-paper
                // scoringMode, so this refresh must run before that one for union exams.
                _groupInfoBean = bean
                val items = bean.data?.filterNotNull()?.map {
                    // A null id becomes key -1 for display while the third value keeps the raw
                    // nullable id.
                    Triple(it.id ?: -1, it.name ?: "", it.id)
                } ?: emptyList()
                val group = FilterEntityV2.genFilter(35, "阅卷组", entities = items)
                // The displayed name follows the stored groupID; if no group matches it, the name
                // falls back to an empty string.
                _schoolState.value = _schoolState.value.copy(name = group.children.firstOrNull { c -> c.key == _internalState.value.groupID }?.name ?: "")
                _schoolFilterState.value = _schoolFilterState.value.copy(
                    selectedGroup = group.children.firstOrNull { item -> item.key == _internalState.value.groupID },
                    groupFilter = group
                )
            } else {
                val bean = ApiProgressManager.progressVisibleGroup(
                    _internalState.value.examID,
                    _internalState.value.examPaperID
                )
                _groupInfoBean = bean
                val items = bean.data?.filterNotNull()?.map {
                    Triple(it.id ?: -1, it.name ?: "", it.id)
                } ?: emptyList()
                val group = FilterEntityV2.genFilter(35, "阅卷组", entities = items)
                // 无权限 → 默认选中第一个组
                _internalState.value = _internalState.value.copy(groupID = group.children.firstOrNull()?.key?.toString()?.toIntOrNull())
                _schoolState.value = _schoolState.value.copy(name = group.children.firstOrNull()?.name ?: "")
                _schoolFilterState.value = _schoolFilterState.value.copy(
                    selectedGroup = group.children.firstOrNull(),
                    groupFilter = group
                )
            }
        }

        // 阅卷状态筛选
        val status = FilterEntityV2.genFilterWithAll(
            9,
            "阅卷状态",
            all = "全部",
            entities = MarkStatus.entries.map { Triple(it.id, it.label, it.id) }
        )
        // The previously chosen schoolStatus is kept when it still matches an entry; otherwise the
        // first entry, the "全部" option, is selected.
        _schoolFilterState.value = _schoolFilterState.value.copy(
            filterEntity = status,
            selectedItem = status.children.firstOrNull { item -> item.key?.toString()?.toIntOrNull() == _internalState.value.schoolStatus }
                ?: status.children.firstOrNull()
        )
    }

    private suspend fun refreshTeacherFilter() {
        if (ExamModeDef.isUnion(_internalState.value.mode)) {
            // Looks up the group entry for the current exam and paper; with no cached bean this is
            // null and the school list is fetched without a group.
            val groupStatus = _groupInfoBean?.data?.filterNotNull()?.firstOrNull {
                it.examId == _internalState.value.examID &&
                        it.examPaperId == _internalState.value.examPaperID
            }
            // The groupID is passed only when that entry's scoringMode is 1, which narrows schools
            // to the group; otherwise all schools of the exam are requested.
            val schoolBean = ApiProgressManager.examSchoolList(
                _internalState.value.examID,
                if (groupStatus?.scoringMode == 1) _internalState.value.groupID else null
            )
            if (ClientUtil.isDebug()) {
                Log.i("SchoolList", "count -> ${schoolBean.data?.size}")
            }

            val entries = schoolBean.data?.filterNotNull()?.map {
                Triple(it.schoolId ?: -1, it.schoolName ?: "", it.schoolId)
            } ?: emptyList()

            // Scoring modes 1 and 2 build the list without an "全部" entry, so a specific school is
            // always preselected when any exist.
            val schoolItems = when (_internalState.value.scoringMode) {
                1 -> FilterEntityV2.genFilter(
                    25, "阅卷学校", entities = entries
                )
                2 -> FilterEntityV2.genFilter(
                    25, "阅卷学校", entities = entries
                )
                else -> FilterEntityV2.genFilterWithAll(
                    25, "阅卷学校", all = "全部", entities = entries
                )
            }
            _teacherFilterState.value = _teacherFilterState.value.copy(
                schoolFilter = schoolItems,
                selectedSchool = schoolItems.children.firstOrNull { item -> item.id == _teacherState.value.schoolID }
                    ?: schoolItems.children.firstOrNull()
            )
        }

        val status = FilterEntityV2.genFilterWithAll(
            9, "阅卷状态", all = "全部",
            entities = MarkStatus.entries.map { Triple(it.id, it.label, it.id) }
        )
        // The teacher status filter always resets to its first entry, unlike the school filter.
        _teacherFilterState.value = _teacherFilterState.value.copy(
            filterEntity = status,
            selectedItem = status.children.firstOrNull()
        )
    }
    // endregion
}
