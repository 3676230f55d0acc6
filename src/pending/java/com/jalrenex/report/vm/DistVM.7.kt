package com.jalrenex.report.vm

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiNewResearchManager
import com.jalrenex.report.api.report.ApiSchoolManager
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Holds the ratio groups as one flat list: each group header is followed by its students, or by
 * one EmptyEntity when it has none.
 */
class DistVM : ComposeViewModel() {
    private val infoState: MutableStateFlow<DistUiState.InfoState> = MutableStateFlow(DistUiState.InfoState())
    private val distList: SnapshotStateList<DistEntity> = mutableStateListOf()
    suspend fun refreshResearchRatioSitu() {
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, msg = "比率情况")
        val bean = ApiSchoolManager.ratioSitu(
            internalState.value.statID,
            internalState.value.schoolID,
            internalState.value.subjectID,
            internalState.value.classType
        )
        if (bean.isSuccess) {
            // Only the first entry whose classNum matches the current class is used. If no class
            // matches, no rows are added.
            val ratio = bean.data?.filterNotNull()
                ?.firstOrNull { it.classNum == internalState.value.classNum }
            val ratioList = ratio?.ratioList?.filterNotNull()
            val ratioLevelList = ratio?.studentLevelList?.filterNotNull()
            ratioList?.forEach { ratioSitu ->
                val levelNum = ratioSitu.ratioName ?: "-"
                // A missing count shows as 0, while a missing proportion shows as "-" with no "%"
                // sign.
                val numOfStudent = "共${ratioSitu.numberClass ?: 0}人"
                val ratioOfStudent =
                    "占比：${ratioSitu.proportionClass?.scaleNumber()?.let { "$it%" } ?: "-"}"
                distList.add(
                    element = DistEntity.ParentEntity(
                        levelNum = levelNum, numOfStudent = numOfStudent, ratioOfStudent = ratioOfStudent
                    )
                )
                // Students are matched to a group by ratioId. Only the first matching level entry
                // is used.
                val levelList =
                    ratioLevelList?.firstOrNull { it.ratioId == ratioSitu.ratioId }?.studentList?.filterNotNull()
                // An empty group still gets a placeholder row, so the list is empty only when no
                // ratio groups come back at all.
                if (levelList.isNullOrEmpty()) {
                    distList.add(element = DistEntity.EmptyEntity())
                } else {
                    distList.addAll(elements = levelList.map {
                        // Scores use one decimal place. A missing score shows as "-分".
                        val sScore = "${it.score?.scaleNumber(1) ?: "-"}分"
                        DistEntity.ChildEntity(
                            studentID = it.studentId ?: -1,
                            studentName = it.studentName ?: "-",
                            studentScore = sScore,
                            tip = "查看学生报告"
                        )
                    })
                }
            }
        }
        // ERROR carries the response message. Otherwise EMPTY or IDLE depends only on whether any
        // rows were added.
        infoState.value = infoState.value.copy(
            loadingState = if (!bean.isSuccess) LoadingState.ERROR.apply { this.message = bean.msg }
            else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    suspend fun refreshResearchRatioSituNewUnion() {
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, msg = "比率情况")
        // A missing schoolID is sent as -1.
        val bean = ApiNewResearchManager.ratioSituUnion(
            internalState.value.statID,
            internalState.value.schoolID ?: -1,
            internalState.value.subjectID
        )
        // This path does not check success before reading data. A failed response is expected to
        // have no data, so nothing is added and the state ends as ERROR.
        val ratio = bean.data?.filterNotNull()
            ?.firstOrNull { it.classNum == internalState.value.classNum }
        val ratioList = ratio?.ratioList?.filterNotNull()
        val ratioLevelList = ratio?.studentLevelList?.filterNotNull()
        // When source is 1, the original-class fields (numberOriClass, proportionOriClass,
        // studentListOri) are used. Any other value uses the adjusted-class fields.
        if (internalState.value.source == 1) {
            //原始班
            ratioList?.forEach { ratioSitu ->
                val levelNum = ratioSitu.ratioName ?: "-"
                val numOfStudent = "共${ratioSitu.numberOriClass ?: 0}人"
                val ratioOfStudent =
                    "占比：${ratioSitu.proportionOriClass?.scaleNumber()?.let { "$it%" } ?: "-"}"
                distList.add(
                    element = DistEntity.ParentEntity(
                        levelNum = levelNum, numOfStudent = numOfStudent, ratioOfStudent = ratioOfStudent
                    )
                )
                val levelList =
                    ratioLevelList?.firstOrNull { it.ratioId == ratioSitu.ratioId }?.studentListOri?.filterNotNull()
                if (levelList.isNullOrEmpty()) {
                    distList.add(element = DistEntity.EmptyEntity())
                } else {
                    distList.addAll(elements = levelList.map {
                        val sScore = "${it.score?.scaleNumber(1) ?: "-"}分"
                        DistEntity.ChildEntity(
                            studentID = it.studentId ?: -1,
                            studentName = it.studentName ?: "-",
                            studentScore = sScore,
                            tip = "查看学生报告"
                        )
                    })
                }
            }
        } else {
            //调整班
            ratioList?.forEach { ratioSitu ->
                val levelNum = ratioSitu.ratioName ?: "-"
                val numOfStudent = "共${ratioSitu.numberClass ?: 0}人"
                val ratioOfStudent =
                    "占比：${ratioSitu.proportionClass?.scaleNumber()?.let { "$it%" } ?: "-"}"
                distList.add(
                    element = DistEntity.ParentEntity(
                        levelNum = levelNum, numOfStudent = numOfStudent, ratioOfStudent = ratioOfStudent
                    )
                )
                val levelList =
                    ratioLevelList?.firstOrNull { it.ratioId == ratioSitu.ratioId }?.studentList?.filterNotNull()
                if (levelList.isNullOrEmpty()) {
                    distList.add(element = DistEntity.EmptyEntity())
                } else {
                    distList.addAll(elements = levelList.map {
                        val sScore = "${it.score?.scaleNumber(1) ?: "-"}分"
                        DistEntity.ChildEntity(
                            studentID = it.studentId ?: -1,
                            studentName = it.studentName ?: "-",
                            studentScore = sScore,
                            tip = "查看学生报告"
                        )
                    })
                }
            }
        }
        infoState.value = infoState.value.copy(
            loadingState = if (!bean.isSuccess) LoadingState.ERROR.apply { this.message = bean.msg }
            else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    /**
     * Declared after the methods that read it. It is still initialised when the object is
     * constructed, so it is set before either method can run.
     */
    private val internalState: MutableStateFlow<DistUiState.InternalState> =
        MutableStateFlow(DistUiState.InternalState())
}
