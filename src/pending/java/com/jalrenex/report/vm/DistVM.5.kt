package com.jalrenex.report.vm

import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiNewSchoolManager
import com.jalrenex.report.api.report.ApiSchoolManager
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * View model for the student level distribution screen; the list and loading state come from one
 * of two report APIs depending on the exam mode.
 */
class DistVM : ComposeViewModel() {

    private val internalState = MutableStateFlow(DistUiState.InternalState())
    private val infoState = MutableStateFlow(DistUiState.InfoState())
    /**
     * Flat list for display: each level is a ParentEntity followed by either its ChildEntity rows
     * or exactly one EmptyEntity.
     */
    private val distList = mutableStateListOf<DistEntity>()

    /**
     * Reloads the student level and ratio distribution for the current class and
     * fills the list and the info state from the result.
     */
    private suspend fun refreshSchoolRatioSitu() {
        //更新加载状态
        infoState.value = infoState.value.copy(
            loadingState = LoadingState.LOADING, title = "学生等级分布"
        )
        // Assign mode is queried by statID alone and carries raw (Ori) variants; other modes also
        // filter by school, subject and class type.
        if (ExamModeDef.isAssign(internalState.value.examMode)) {
            /**
             * data =>
             * classNum
             * ratioList => ratioId, ratioName, number/numberOri, proportion/proportionOri
             * studentRatioList => ratioId, studentList / studentListOri
             * studentList => studentId, studentName, score
             */
            val bean = ApiNewSchoolManager.ratioSitu(internalState.value.statID)
            if (!bean.isSuccess) return
            // The response covers several classes; only the entry matching the current classNum is
            // shown, so no match adds no rows.
            val dataItem = bean.data?.filterNotNull()?.find { it.classNum == internalState.value.classNum }
            val ratioList = dataItem?.ratioList?.filterNotNull()
            val studentRatioList = dataItem?.studentRatioList?.filterNotNull()

            //更新数据列表
            ratioList?.forEach {
                val title = it.ratioName ?: "-"
                // isOri selects the raw count and proportion; a missing count shows 0, a missing
                // proportion shows "-".
                val subTitle = "共${(if (internalState.value.isOri) it.numberOri else it.number) ?: 0}人"
                val extraText = "占比：${(if (internalState.value.isOri) it.proportionOri?.percent() else it.proportion?.percent()) ?: "-"}"
                distList.add(DistEntity.ParentEntity(title = title, subTitle = subTitle, extraText = extraText))

                // Students join their level by ratioId, using the same isOri choice as the header
                // so names and counts agree.
                val children = if (internalState.value.isOri) studentRatioList?.find { st -> st.ratioId == it.ratioId }?.studentListOri?.filterNotNull()
                else studentRatioList?.find { st -> st.ratioId == it.ratioId }?.studentList?.filterNotNull()
                if (children.isNullOrEmpty()) {
                    distList.add(DistEntity.EmptyEntity())
                } else {
                    // A missing studentId becomes -1; the score keeps one decimal place.
                    distList += children.map { st -> DistEntity.ChildEntity(studentId = st.studentId ?: -1, title = st.studentName ?: "-", subTitle = "${st.score?.scaleNumber(1) ?: "-"}分", extraText = "查看学生报告") }
                }
            }

            //更新加载状态
            infoState.value = infoState.value.copy(loadingState = if (!bean.isSuccess) LoadingState.ERROR.apply { message = bean.msg } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE)
        } else {
            // data => classNum, ratioList => ratioId, ratioName, numberClass, proportionClass, studentLevelList => ratioId, studentList => studentId, studentName, score
            val stuLevelDistBean = ApiSchoolManager.ratioSitu(statID = internalState.value.statID, schoolID = internalState.value.schoolID, subjectID = internalState.value.subjectID, classType = internalState.value.classType)
            if (!stuLevelDistBean.isSuccess) return
            val dataItem = stuLevelDistBean.data?.filterNotNull()?.find { it.classNum == internalState.value.classNum }
            val ratioItem = dataItem?.ratioList?.filterNotNull()
            val stuLevelDistStuLevel = dataItem?.studentLevelList?.filterNotNull()
            //更新数据列表
            ratioItem?.forEach {
                val title = it.ratioName ?: "-"
                val subTitle = "共${it.numberClass ?: 0}人"
                // Unlike the assign branch, the proportion is scaled and given a literal "%"
                // suffix instead of going through percent().
                val extraText = "占比：${it.proportionClass?.scaleNumber()?.let { ratio -> "$ratio%" } ?: "-"}"
                distList.add(DistEntity.ParentEntity(title = title, subTitle = subTitle, extraText = extraText))

                val children = stuLevelDistStuLevel?.find { st -> st.ratioId == it.ratioId }?.studentList?.filterNotNull()
                if (children.isNullOrEmpty()) {
                    distList.add(DistEntity.EmptyEntity())
                } else {
                    distList += children.map { st -> DistEntity.ChildEntity(studentId = st.studentId ?: -1, title = st.studentName ?: "-", subTitle = "${st.score?.scaleNumber(1) ?: "-"}分", extraText = "查看学生报告") }
                }
            }
            //更新加载状态
            infoState.value = infoState.value.copy(loadingState = if (!stuLevelDistBean.isSuccess) LoadingState.ERROR.apply { message = stuLevelDistBean.msg } else if (distList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE)
        }
    }

}
