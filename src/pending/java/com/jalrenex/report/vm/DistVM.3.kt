package com.jalrenex.report.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiClassManager
import com.jalrenex.report.api.report.ApiCourseManager
import com.jalrenex.report.api.report.ApiNewClassManager
import com.jalrenex.report.bean.newncee.cls.TopStuBean
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow

class DistVM : ComposeViewModel() {

    /**
     * Holds the request parameters (statID, schoolID, classNum, subjectID, modes and isOri) that
     * every refresh reads.
     */
    private val internalState = MutableStateFlow(DistUiState.InternalState())
    private val infoState = MutableStateFlow(DistUiState.InfoState())
    /**
     * One flat list in response order: each ParentEntity is followed by its ChildEntity rows, or
     * by exactly one EmptyEntity when it has no students.
     */
    private val distList: SnapshotStateList<DistEntity> = mutableStateListOf()

    /**
     * 刷新数据
     */
    private suspend fun refreshStuLevelDist() {
        // The title and LOADING are published before the request, so the screen shows progress
        // while waiting.
        infoState.value = infoState.value.copy(
            title = "学生等级分布",
            loadingState = LoadingState.LOADING
        )
        // distMode 7 uses ApiClassManager; any other value uses ApiCourseManager with the same
        // arguments.
        val response = if (internalState.value.distMode == 7) {
            ApiClassManager.stuLevelDist(
                internalState.value.statID,
                internalState.value.schoolID,
                internalState.value.classNum,
                internalState.value.subjectID
            )
        } else {
            ApiCourseManager.stuLevelDist(
                internalState.value.statID,
                internalState.value.schoolID,
                internalState.value.classNum,
                internalState.value.subjectID
            )
        }
        if (response.isSuccess) {
            // Null levels are dropped. Each remaining level adds a parent row, so a level without
            // students still adds two rows.
            response.data?.filterNotNull()?.forEach {
                distList.add(
                    DistEntity.ParentEntity(
                        title = it.ratioName ?: "-",
                        subtitle = "共${it.number ?: 0}人",
                        action = "占比：${it.proportion?.percent() ?: "-"}"
                    )
                )
                // A null list and an empty list both fall through to the EmptyEntity branch.
                val students = it.studentList?.filterNotNull()
                if (!students.isNullOrEmpty()) {
                    distList.addAll(students.map { item ->
                        DistEntity.ChildEntity(
                            id = item.studentId ?: -1,
                            title = item.studentName ?: "-",
                            subtitle = "${item.score?.scaleNumber(1) ?: "-"}分",
                            action = "查看学生报告"
                        )
                    })
                } else {
                    distList.add(DistEntity.EmptyEntity())
                }
            }
        }
        infoState.value = infoState.value.copy(
            loadingState = when {
                // The failure check comes first, so a failed response is ERROR, carrying
                // response.msg, before the list is considered.
                !response.isSuccess -> LoadingState.ERROR.apply { this.message = response.msg }
                // EMPTY only when no level came back at all, because any level adds at least two
                // rows.
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }

    /**
     * 刷新数据
     */
    private suspend fun refreshSchoolFrontDist() {
        infoState.value = infoState.value.copy(
            title = "全校前N名名单",
            loadingState = LoadingState.LOADING
        )
        // Assign-mode exams use ApiNewClassManager, which takes no schoolID and returns the
        // newncee TopStuBean shape.
        if (ExamModeDef.isAssign(internalState.value.examMode)) {
            val response = ApiNewClassManager.topStudent(
                internalState.value.statID,
                internalState.value.classNum,
                internalState.value.subjectID
            )
            handleNewResult(response)
        } else {
            // Outside assign mode, distMode 6 uses ApiClassManager and any other value uses
            // ApiCourseManager.
            if (internalState.value.distMode == 6) {
                val response = ApiClassManager.schoolFrontDist(
                    internalState.value.statID,
                    internalState.value.schoolID,
                    internalState.value.classNum,
                    internalState.value.subjectID
                )
                handleOldResult(response)
            } else {
                val response = ApiCourseManager.schoolFrontDist(
                    internalState.value.statID,
                    internalState.value.schoolID,
                    internalState.value.classNum,
                    internalState.value.subjectID
                )
                handleOldResult(response)
            }
        }
    }

    private fun handleNewResult(response: TopStuBean) {
        response.data?.filterNotNull()?.forEach {
            distList.add(
                DistEntity.ParentEntity(
                    title = it.name ?: "-",
                    subtitle = if (internalState.value.isOri) {
                        "共${it.totalOri ?: 0}人"
                    } else {
                        "共${it.total ?: 0}人"
                    },
                    action = if (internalState.value.isOri) {
                        "占比：${it.proportionOri?.percent() ?: "-"}"
                    } else {
                        "占比：${it.proportion?.percent() ?: "-"}"
                    }
                )
            )
            // isOri switches the count, proportion, student list and score to their Ori
            // counterparts together. A missing list becomes empty, which adds an EmptyEntity.
            val students = (if (internalState.value.isOri) {
                it.studentListOri?.filterNotNull()
            } else {
                it.studentList?.filterNotNull()
            } ?: listOf())
            if (students.isEmpty()) {
                distList.add(DistEntity.EmptyEntity())
            } else {
                // A missing studentId becomes -1, and missing names or scores show "-".
                distList.addAll(students.map { item ->
                    DistEntity.ChildEntity(
                        id = item.studentId ?: -1,
                        title = item.studentName ?: "-",
                        subtitle = if (internalState.value.isOri) {
                            "${item.scoreOri?.scaleNumber(1) ?: "-"}分"
                        } else {
                            "${item.score?.scaleNumber(1) ?: "-"}分"
                        },
                        action = "查看学生报告"
                    )
                })
            }
        }
        infoState.value = infoState.value.copy(
            loadingState = when {
                !response.isSuccess -> LoadingState.ERROR.apply { this.message = response.msg }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }

    /**
     * Fully qualified because this TopStuBean has the same simple name as the imported newncee
     * one.
     */
    private fun handleOldResult(response: com.jalrenex.report.bean.normal.cls.TopStuBean) {
        if (response.isSuccess) {
            response.data?.filterNotNull()?.forEach {
                distList.add(
                    DistEntity.ParentEntity(
                        title = it.topName ?: "-",
                        subtitle = "共${it.number ?: 0}人",
                        action = "占比：${it.proportion?.percent() ?: "-"}"
                    )
                )
                val students = it.studentList?.filterNotNull()
                if (!students.isNullOrEmpty()) {
                    distList.addAll(students.map { item ->
                        DistEntity.ChildEntity(
                            id = item.studentId ?: -1,
                            title = item.studentName ?: "-",
                            subtitle = "${item.score?.scaleNumber(1) ?: "-"}分",
                            action = "查看学生报告"
                        )
                    })
                } else {
                    distList.add(DistEntity.EmptyEntity())
                }
            }
        }
        infoState.value = infoState.value.copy(
            loadingState = when {
                !response.isSuccess -> LoadingState.ERROR.apply { this.message = response.msg }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }

}
