package com.jalrenex.homework.vm.approve

import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.ScorePanelEntity
import com.jalrenex.homework.entity.approve.StudentEntity
import com.jalrenex.homework.enums.ApproveScorePanelType
import com.jalrenex.homework.network.ApiApproveImpl
import com.jalrenex.lib.state.PagingState
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the marking page's state and its paged student list.
 */
class ApproveVM : ComposeViewModel() {
    /*############################### 状态 ###############################*/

    // 内部状态
    val internalState = MutableStateFlow(ApproveState.InternalState())

    // 页面状态
    val infoState = MutableStateFlow(ApproveState.InfoState())

    // 筛选状态
    val filterState = MutableStateFlow(ApproveState.FilterState())

    // 设置状态
    val settingState = MutableStateFlow(ApproveState.SettingState())

    // 评分面板对话框状态
    val scorePanelDialogState = MutableStateFlow(ApproveState.ScorePanelDialogState())

    // 分数盘列表
    val scorePanelList = mutableStateListOf<ScorePanelEntity>()

    // 学生列表
    val studentList = mutableStateListOf<StudentEntity>()

    // 学生批阅 - 学生列表-分页信息
    private var studentPage = 1

    /**
     * 刷新学生列表
     */
    private suspend fun refreshStudent(isRefresh: Boolean = true) {
        // 状态
        if (filterState.value.approved == null) {
            // With no approved filter, no request is made and the list is shown as empty.
            internalState.value = internalState.value.copy(pagingState = PagingState.EMPTY)
            studentList.clear()
            return
        }
        // 刷新状态
        if (isRefresh) {
            studentPage = 1
            internalState.value = internalState.value.copy(pagingState = PagingState.REFRESHING)
        } else {
            studentPage++
            internalState.value = internalState.value.copy(pagingState = PagingState.LOADING)
        }
        // 网络请求
        val result = if (internalState.value.isObjective) {
            ApiApproveImpl.objectiveStudentList(
                internalState.value.homeworkID,
                filterState.value.approved?.keyString() ?: "",
                filterState.value.status?.id ?: 0,
                filterState.value.questionNum?.id,
                internalState.value.classNum,
                getAiRate(settingState.value.minAiRate),
                getAiRate(settingState.value.maxAiRate),
                studentPage,
                settingState.value.pageSize?.keyInt() ?: 10
            )
        } else {
            // The approved key is a score range such as "60-80", giving min 60 and max 80; a
            // single value like "60" gives 60 for both, and a non-numeric part becomes null.
            val scores = filterState.value.approved?.keyString()?.split("-")
            ApiApproveImpl.subjectiveStudentList(
                internalState.value.homeworkID,
                filterState.value.status?.id ?: 0,
                filterState.value.questionNum?.id ?: -1,
                internalState.value.classNum,
                scores?.firstOrNull()?.toDoubleOrNull(),
                scores?.lastOrNull()?.toDoubleOrNull(),
                filterState.value.approved?.keyString(),
                getAiRate(settingState.value.minAiRate),
                getAiRate(settingState.value.maxAiRate),
                studentPage,
                settingState.value.pageSize?.keyInt() ?: 10
            )
        }
        // 刷新结果
        if (isRefresh) {
            // The list is cleared only after the request returns, so the old rows stay visible
            // while refreshing.
            studentList.clear()
        }
        studentList.addAll(
            ApproveStudentParser.parse(
                internalState.value.currentQuestion,
                result.data?.records?.filterNotNull() ?: emptyList(),
                scorePanelList
            )
        )
        infoState.value = infoState.value.copy(pages = result.data?.pages ?: 0)
        internalState.value = internalState.value.copy(pagingState = if (isRefresh) {
            if (!result.isSuccess()) {
                PagingState.ERROR.apply { message = result.msg }
            } else {
                when {
                    studentList.isEmpty() -> PagingState.EMPTY
                    // A missing total counts as 0, so any non-empty result is treated as fully
                    // loaded.
                    studentList.size >= (result.data?.total ?: 0) -> PagingState.SUCCESS(true)
                    else -> PagingState.IDLE
                }
            }
        } else {
            if (result.isSuccess()) {
                when {
                    studentList.size >= (result.data?.total ?: 0) -> PagingState.SUCCESS(true)
                    else -> PagingState.IDLE
                }
            } else {
                // A failed page load undoes the increment so the next load-more asks for the same
                // page again; the list keeps what it already had and stays IDLE.
                studentPage--
                PagingState.IDLE
            }
        })
    }

    /**
     * 确认选项类分数盘选择
     */
    private fun confirmPanelItem(student: StudentEntity?, panelSet: Set<ScorePanelEntity>) {
        // A null student means the change applies to every selected student.
        val editStudents = student?.let { listOf(it) } ?: studentList.filter { it.isSelected }
        editStudents.forEach {
            // Students no longer in the list are skipped.
            val index = studentList.indexOf(it)
            if (index < 0) {
                return@forEach
            }
            when (internalState.value.currentQuestion?.scorePanelType) {
                ApproveScorePanelType.OPTION -> studentList[index] =
                    studentList[index].copy(
                        scorePanels = panelSet,
                        scoreLabel = panelSet.joinToString("") { panel ->
                            if (panel.isText) panel.label else ""
                        },
                        isSelected = true
                    )

                ApproveScorePanelType.SCORE, ApproveScorePanelType.JUDGE, ApproveScorePanelType.RANGE -> {
                    // 仅当首个分数盘为数值时才更新
                    val panel = panelSet.firstOrNull()
                    // If the first panel is not a number, this student is left unchanged.
                    if (panel is ScorePanelEntity.Number) {
                        studentList[index] = studentList[index].copy(
                            scorePanels = panelSet,
                            score = panel.value,
                            isSelected = true
                        )
                    }
                }

                // The score comes from the first numeric panel, or is null if the set has none.
                ApproveScorePanelType.LEVEL -> studentList[index] = studentList[index].copy(
                    scorePanels = panelSet,
                    score = panelSet.filterIsInstance<ScorePanelEntity.Number>()
                        .firstOrNull()?.value,
                    isSelected = true
                )

                else -> {}
            }
        }
        // The dialog closes even if no student was changed.
        scorePanelDialogState.value = scorePanelDialogState.value.copy(
            isShow = false, student = null
        )
    }

    /**
     * 确认数值类分数盘选择
     */
    private fun confirmPanelValue(student: StudentEntity?, value: Double) {
        val editStudents = student?.let { listOf(it) } ?: studentList.filter { it.isSelected }
        editStudents.forEach {
            val index = studentList.indexOf(it)
            if (index < 0) {
                return@forEach
            }
            // The panel is matched by exact Double equality; with no match the student gets no
            // panels, but the score is still set.
            val selectedPanel = scorePanelList.filterIsInstance<ScorePanelEntity.Number>().find { panel ->
                panel.value == value
            }
            studentList[index] = studentList[index].copy(
                scorePanels = selectedPanel?.let { setOf(selectedPanel) } ?: emptySet(),
                score = value,
                isSelected = true
            )
        }
        scorePanelDialogState.value = scorePanelDialogState.value.copy(
            isShow = false, student = null
        )
    }
}
