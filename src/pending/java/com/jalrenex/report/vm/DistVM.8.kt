package com.jalrenex.report.vm

import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiNewResearchManager
import com.jalrenex.report.api.report.ApiResearchManager
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow

class DistVM : ComposeViewModel() {

    private val internalState = MutableStateFlow(DistUiState.InternalState())

    private val infoState = MutableStateFlow(DistUiState.InfoState())

    /**
     * Snapshot list, so each append is seen by Compose.
     */
    private val distList = mutableStateListOf<DistEntity>()

    // Loads the top-student ranking of the current class and appends one parent row per ranking
    // band, followed by its students or an empty row.
    private suspend fun refreshResearchTopStu() {
        infoState.value = infoState.value.copy(LoadingState.LOADING, "全校前N名名单")
        // Assign mode uses the newer API, keyed only by statID and subjectID, and reads
        // proportionOri instead of proportion for the ratio.
        if (!ExamModeDef.isAssign(internalState.value.examMode)) {
            val resp = ApiResearchManager.topStudent(
                internalState.value.statID,
                internalState.value.schoolID,
                internalState.value.subjectID,
                internalState.value.classType,
            )
            // Only the entry for the current classNum is used; if none matches, topList is null
            // and no rows are added.
            val respTopStu = resp.data?.filterNotNull()
                ?.find { it.classNum == internalState.value.classNum }
            val topList = respTopStu?.topList?.filterNotNull()
            val studentTopList = respTopStu?.studentTopList?.filterNotNull()
            topList?.forEach { topListResult ->
                distList += DistEntity.ParentEntity(
                    title = topListResult.topName ?: "-",
                    count = "共${topListResult.number ?: 0}人",
                    ratio = "占比：" + (topListResult.proportion?.scaleNumber()
                        ?.let { "$it%" } ?: "-")
                )
                // Students are tied to a band by topId; only the first matching group is used.
                val studentListResult = studentTopList?.find { it.topId == topListResult.topId }?.studentList
                    ?.filterNotNull()
                if (!studentListResult.isNullOrEmpty()) {
                    distList += studentListResult.map {
                        // A missing studentId becomes -1, a missing score shows as "-分", and a
                        // missing band count shows as "共0人".
                        DistEntity.ChildEntity(
                            studentId = it.studentId ?: -1,
                            name = it.studentName ?: "-",
                            score = (it.score?.scaleNumber(1) ?: "-") + "分",
                            operation = "查看学生报告"
                        )
                    }
                } else {
                    // A band without students still gets a placeholder row under its header.
                    distList += DistEntity.EmptyEntity()
                }
            }
            // A failed response is reported as ERROR with its message even when rows were
            // appended; EMPTY is checked against the whole distList, not just this call's rows.
            infoState.value = infoState.value.copy(state = if (!resp.isSuccess) LoadingState.ERROR.also { it.message = resp.msg } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE)
        } else {
            val resp = ApiNewResearchManager.topStudent(
                internalState.value.statID,
                internalState.value.subjectID,
            )
            val respTopStu = resp.data?.filterNotNull()
                ?.find { it.classNum == internalState.value.classNum }
            val topList = respTopStu?.topList?.filterNotNull()
            val studentTopList = respTopStu?.studentTopList?.filterNotNull()
            topList?.forEach { topListResult ->
                distList += DistEntity.ParentEntity(
                    title = topListResult.topName ?: "-",
                    count = "共${topListResult.number ?: 0}人",
                    ratio = "占比：" + (topListResult.proportionOri?.scaleNumber()
                        ?.let { "$it%" } ?: "-")
                )
                val studentListResult = studentTopList?.find { it.topId == topListResult.topId }?.studentList
                    ?.filterNotNull()
                if (!studentListResult.isNullOrEmpty()) {
                    distList += studentListResult.map {
                        DistEntity.ChildEntity(
                            studentId = it.studentId ?: -1,
                            name = it.studentName ?: "-",
                            score = (it.score?.scaleNumber(1) ?: "-") + "分",
                            operation = "查看学生报告"
                        )
                    }
                } else {
                    distList += DistEntity.EmptyEntity()
                }
            }
            infoState.value = infoState.value.copy(state = if (!resp.isSuccess) LoadingState.ERROR.also { it.message = resp.msg } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE)
        }
    }
}
