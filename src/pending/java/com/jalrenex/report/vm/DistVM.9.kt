package com.jalrenex.report.vm

import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiNewClassManager
import com.jalrenex.report.api.report.ApiNewResearchManager
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Builds one flat list for display: each group is a ParentEntity row, then either its students as
 * ChildEntity rows or a single EmptyEntity.
 */
class DistVM : ComposeViewModel() {
    private val internalState = MutableStateFlow(DistUiState.InternalState())
    private val infoState = MutableStateFlow(DistUiState.InfoState())

    private val distList = mutableStateListOf<DistEntity>()

    private suspend fun refreshResearchTopStuNewUnion() {
        infoState.value =
            infoState.value.copy(state = LoadingState.LOADING, tag = "前N名名单")
        val statID = internalState.value.statID
        // A null schoolID is sent as -1.
        val schoolID = internalState.value.schoolID ?: -1
        val subjectID = internalState.value.subjectID
        val apiBean =
            ApiNewResearchManager.frontUnion(statID, schoolID, subjectID)
        // Only the entry whose classNum equals the current class is used. If none matches, no rows
        // are added.
        val data = apiBean.data
            ?.filterNotNull()
            ?.find { it.classNum == internalState.value.classNum }
        val topList = data?.topList?.filterNotNull()
        val topStuList = data?.studentTopList?.filterNotNull()
        topList?.forEach { top ->
            if (internalState.value.isOri) {
                distList.add(
                    DistEntity.ParentEntity(
                        text = top.topName ?: "-",
                        subText = "共${top.numberOri ?: 0}人",
                        subSubText = "占比：${top.proportionOri?.scaleNumber()?.plus("%") ?: "-"}"
                    )
                )
                // Students are matched to a tier by topId, and only the first matching entry is
                // used.
                val stuList = topStuList
                    ?.find { stu -> stu.topId == top.topId }
                    ?.studentListOri
                    ?.filterNotNull()
                // A tier with no students still gets a parent row, followed by one EmptyEntity
                // placeholder, so every tier shows up.
                if (stuList.isNullOrEmpty()) {
                    distList.add(DistEntity.EmptyEntity())
                } else {
                    distList.addAll(stuList.map { stu ->
                        DistEntity.ChildEntity(
                            showID = stu.studentId ?: -1,
                            showName = stu.studentName ?: "-",
                            showTotalScore = "${stu.scoreOri?.scaleNumber(1) ?: stu.score?.scaleNumber(1) ?: "-"}分",
                            showTotalScoreTag = "查看学生报告"
                        )
                    })
                }
            } else {
                distList.add(
                    DistEntity.ParentEntity(
                        text = top.topName ?: "-",
                        subText = "共${top.number ?: 0}人",
                        subSubText = "占比：${top.proportion?.scaleNumber()?.plus("%") ?: "-"}"
                    )
                )
                val stuList = topStuList
                    ?.find { stu -> stu.topId == top.topId }
                    ?.studentList
                    ?.filterNotNull()
                if (stuList.isNullOrEmpty()) {
                    distList.add(DistEntity.EmptyEntity())
                } else {
                    distList.addAll(stuList.map { stu ->
                        DistEntity.ChildEntity(
                            showID = stu.studentId ?: -1,
                            showName = stu.studentName ?: "-",
                            showTotalScore = "${stu.score?.scaleNumber(1) ?: "-"}分",
                            showTotalScoreTag = "查看学生报告"
                        )
                    })
                }
            }
        }
        // A failed call always reports ERROR, even if rows were added; EMPTY is only set when the
        // call succeeded and no rows were built.
        infoState.value = infoState.value.copy(
            state = if (!apiBean.isSuccess) {
                LoadingState.ERROR.apply {
                    this.message = apiBean.msg
                }
            } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    private suspend fun refreshClassRatioDist() {
        infoState.value =
            infoState.value.copy(state = LoadingState.LOADING, tag = "考生比率分布")
        // Clears the old rows first so a refresh replaces the list instead of adding to it.
        distList.clear()
        val statID = internalState.value.statID
        val classNum = internalState.value.classNum
        val subjectID = internalState.value.subjectID
        val categoryID = internalState.value.categoryID
        val apiBean = ApiNewClassManager.ratioDist(
            statID, classNum, subjectID, categoryID, 0
        )
        val data = apiBean.data?.filterNotNull()
        data?.forEach { dist ->
            distList.add(
                DistEntity.ParentEntity(
                    text = dist.ratioName ?: "-",
                    subText = "共${(if (internalState.value.isOri) dist.classNumberOri else dist.classNumber) ?: 0}人",
                    subSubText = "占比：${
                        (if (internalState.value.isOri) dist.classProportionOri else dist.classProportion)
                            ?.scaleNumber()?.plus("%") ?: "-"
                    }"
                )
            )
            // A null student list is treated as empty, so the group gets the EmptyEntity
            // placeholder.
            val stuList = (if (internalState.value.isOri) dist.studentListOri else dist.studentList)
                ?.filterNotNull() ?: emptyList()
            if (stuList.isEmpty()) {
                distList.add(DistEntity.EmptyEntity())
            } else {
                distList.addAll(stuList.map { stu ->
                    DistEntity.ChildEntity(
                        showID = stu.studentId ?: -1,
                        showName = stu.studentName ?: "-",
                        showTotalScore = if (internalState.value.isOri) {
                            "${stu.scoreOri?.scaleNumber(1) ?: "-"}分"
                        } else {
                            "${stu.score?.scaleNumber(1) ?: "-"}分"
                        },
                        showTotalScoreTag = "查看学生报告"
                    )
                })
            }
        }
        infoState.value = infoState.value.copy(
            state = if (!apiBean.isSuccess) {
                LoadingState.ERROR.apply {
                    this.message = apiBean.msg
                }
            } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }
}
