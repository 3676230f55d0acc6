package com.jalrenex.report.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiNewSchoolManager
import com.jalrenex.report.api.report.ApiSchoolManager
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Builds a flat row list in which each cluster's ParentEntity is followed by its ChildEntity
 * student rows, or by one EmptyEntity when it has no students.
 */
class DistVM : ComposeViewModel() {

    private val internalState: MutableStateFlow<DistUiState.InternalState> =
        MutableStateFlow(DistUiState.InternalState())
    private val infoState: MutableStateFlow<DistUiState.InfoState> = MutableStateFlow(DistUiState.InfoState())
    val distList: SnapshotStateList<DistEntity> = mutableStateListOf()

    /**
     * Marks the view as LOADING with its title before the request, so the screen shows progress
     * while it waits.
     */
    private suspend fun refreshSchoolRatioUnion() {
        infoState.value = infoState.value.copy(
            loadingState = LoadingState.LOADING,
            title = "学生等级分布"
        )
        // A null schoolID is sent as -1 here, while onlineSitu receives it unchanged.
        val response = ApiNewSchoolManager.ratioUnion(
            internalState.value.statID,
            internalState.value.schoolID ?: -1,
            internalState.value.categoryID
        )
        if (!response.isSuccess) {
            infoState.value = infoState.value.copy(
                loadingState = LoadingState.ERROR.apply { message = response.msg }
            )
            return
        }
        // Only the entry whose classNum matches is used; when none matches, no rows are added and
        // the state ends as EMPTY.
        response.data?.filterNotNull()?.firstOrNull {
            it.classNum == internalState.value.classNum
        }?.ratioList?.filterNotNull()?.forEach { ratioData ->
            distList.add(
                DistEntity.ParentEntity(
                    cluster = ratioData.ratioName ?: "-",
                    count = "共${if (internalState.value.isOri) ratioData.numberOri ?: 0 else ratioData.number ?: 0}人",
                    proportion = "占比：${(if (internalState.value.isOri) ratioData.proportionOri?.scaleNumber()?.run { "$this%" }
                        ?: "-" else ratioData.proportion?.scaleNumber()?.run { "$this%" } ?: "-")}"
                )
            )
            (if (internalState.value.isOri) {
                // isOri switches the count, the proportion and the student list to their "Ori"
                // fields together.
                ratioData.studentOriList?.filterNotNull()
            } else {
                ratioData.studentList?.filterNotNull()
            } ?: emptyList()).ifEmpty {
                distList.add(DistEntity.EmptyEntity())
                return@forEach
            }.also {
                distList.addAll(it.map { studentData ->
                    DistEntity.ChildEntity(
                        to = studentData.studentId ?: -1,
                        studentName = studentData.studentName ?: "-",
                        score = "${studentData.score?.scaleNumber(scale = 1) ?: "-"}分",
                        reportName = "查看学生报告"
                    )
                })
            }
        }
        // Rows are appended to distList, so EMPTY is set only when distList holds nothing after
        // this pass.
        infoState.value = infoState.value.copy(
            loadingState = if (!response.isSuccess) {
                LoadingState.ERROR.apply { message = response.msg }
            } else {
                if (distList.isEmpty()) {
                    LoadingState.EMPTY
                } else {
                    LoadingState.IDLE
                }
            }
        )
    }

    private suspend fun refreshResearchOnlineSitu() {
        infoState.value = infoState.value.copy(
            loadingState = LoadingState.LOADING,
            title = "上线情况"
        )
        val response = ApiSchoolManager.onlineSitu(
            internalState.value.statID,
            internalState.value.schoolID,
            internalState.value.subjectID,
            internalState.value.classType
        )
        // On failure no rows are added and the error message is set below.
        if (response.isSuccess) {
            response.data?.filterNotNull()?.firstOrNull {
                it.classNum == internalState.value.classNum
            }.also { schoolOnlineSituBean ->
                schoolOnlineSituBean?.onlineList?.filterNotNull()?.forEach { onlineBean ->
                    distList.add(
                        DistEntity.ParentEntity(
                            cluster = onlineBean.onlineName ?: "-",
                            count = "共${onlineBean.number ?: 0}人",
                            proportion = "占比：${onlineBean.percentage?.scaleNumber()?.run { "$this%" } ?: "-"}"
                        )
                    )
                    // Students are paired to a cluster by onlineId; with no matching entry the
                    // cluster also gets one EmptyEntity.
                    val studentOnlineBean = schoolOnlineSituBean?.studentOnlineList
                        ?.filterNotNull()
                        ?.firstOrNull { it.onlineId == onlineBean.onlineId }
                    // A missing or empty student list shows a single empty row
                    studentOnlineBean?.studentList?.filterNotNull()?.ifEmpty {
                        null
                    }?.also {
                        distList.addAll(it.map { subClusterBean ->
                            DistEntity.ChildEntity(
                                to = subClusterBean.studentId ?: -1,
                                studentName = subClusterBean.studentName ?: "-",
                                score = "${subClusterBean.score?.scaleNumber(1) ?: "-"}分",
                                reportName = "查看学生报告"
                            )
                        })
                    } ?: distList.add(DistEntity.EmptyEntity())
                }
            }
        }
        infoState.value = infoState.value.copy(
            loadingState = if (!response.isSuccess) {
                LoadingState.ERROR.apply { message = response.msg }
            } else {
                if (distList.isEmpty()) {
                    LoadingState.EMPTY
                } else {
                    LoadingState.IDLE
                }
            }
        )
    }
}
