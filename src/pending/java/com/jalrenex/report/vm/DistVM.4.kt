package com.jalrenex.report.vm

import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.enums.EnumUtil
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.report.ApiNewClassManager
import com.jalrenex.report.api.report.ApiSchoolManager
import com.jalrenex.report.driver.DistUiState
import com.jalrenex.report.entity.DistEntity
import kotlinx.coroutines.flow.MutableStateFlow

class DistVM : ComposeViewModel() {

    private val internalState = MutableStateFlow(DistUiState.InternalState())
    private val infoState = MutableStateFlow(DistUiState.InfoState())

    private val distList = mutableStateListOf<DistEntity>()

    // 刷新全校前N名名单
    private suspend fun refreshSchoolFrontDistNewUnion() {
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, tag = "全校前N名名单")
        val topStudentBean = ApiNewClassManager.topStudentUnion(
            statID = internalState.value.statID,
            schoolID = internalState.value.schoolID ?: -1,
            classNum = internalState.value.classNum,
            subjectID = internalState.value.subjectID,
            excellentNumber = if (EnumUtil.isConstSubject(internalState.value.subjectID)) 1 else internalState.value.source
        )
        topStudentBean.data?.filterNotNull()?.forEach {
            val name = it.name ?: "-"
            val total = "共" + ((if (internalState.value.isOri) it.totalOri else it.total) ?: 0) + "人"
            val proportion =
                "占比：" + ((if (internalState.value.isOri) it.proportionOri else it.proportion)?.percent() ?: "-")
            distList.add(DistEntity.ParentEntity(title = name, leftText = total, rightText = proportion))
            (if (internalState.value.isOri) it.studentListOri else it.studentList)?.filterNotNull().orEmpty().apply {
                // Every parent header gets at least one row below it: an empty placeholder when it
                // has no students.
                if (isEmpty()) distList.add(DistEntity.EmptyEntity())
                else {
                    val dd = map { item ->
                        val id = item.studentId ?: -1
                        val sName = item.studentName ?: "-"
                        val score = "${(if (internalState.value.isOri) item.scoreOri else item.score)?.scaleNumber(1)?.let { r -> "${r}分" }}"
                        DistEntity.ChildEntity(studentId = id, studentName = sName, studentScore = score, buttonText = "查看学生报告")
                    }
                    distList.addAll(dd)
                }
            }
        }
        // A failed request reports ERROR with the server message, even if rows were added.
        // Otherwise an empty distList gives EMPTY, for example when data is null.
        infoState.value = infoState.value.copy(
            loadingState = when {
                !topStudentBean.isSuccess -> LoadingState.ERROR.also { ls ->
                    ls.message = topStudentBean.msg
                }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }
    // 刷新上线情况
    private suspend fun refreshSchoolOnlineSitu() {
        infoState.value = infoState.value.copy(loadingState = LoadingState.LOADING, tag = "上线情况")
        val onlineSituBean = ApiSchoolManager.onlineSitu(
            statID = internalState.value.statID,
            schoolID = internalState.value.schoolID,
            subjectID = internalState.value.subjectID,
            onlineType = internalState.value.classType
        )
        if (onlineSituBean.isSuccess) {
            // Only the entry whose classNum matches the current class is shown; with no match no
            // rows are added and the state ends as EMPTY.
            val onlineSituData = onlineSituBean.data?.filterNotNull()?.find { it.classNum == internalState.value.classNum }
            onlineSituData?.onlineList?.filterNotNull()?.forEach { info ->
                val name = info.onlineName ?: "-"
                val total = "共" + (info.number ?: 0) + "人"
                val propertion = "占比：" + (info.percentage?.percent() ?: "-")
                distList.add(DistEntity.ParentEntity(title = name, leftText = total, rightText = propertion))
                onlineSituData.studentOnlineList?.filterNotNull()?.find { it.onlineId == info.onlineId }?.studentList?.filterNotNull()
                    ?.apply {
                        if (isEmpty()) distList.add(DistEntity.EmptyEntity())
                        else {
                            val dd = map { item ->
                                val id = item.studentId ?: -1
                                val sName = item.studentName ?: "-"
                                val score = "${item.score?.scaleNumber(1) ?: "-"}分"
                                DistEntity.ChildEntity(studentId = id, studentName = sName, studentScore = score, buttonText = "查看学生报告")
                            }
                            distList.addAll(dd)
                        }

                    } ?: distList.add(DistEntity.EmptyEntity())
            }
        }
        // ERROR takes precedence over EMPTY. On failure no rows are added.
        infoState.value = infoState.value.copy(
            loadingState = when {
                !onlineSituBean.isSuccess -> LoadingState.ERROR.also { ls ->
                    ls.message = onlineSituBean.msg
                }
                distList.isEmpty() -> LoadingState.EMPTY
                else -> LoadingState.IDLE
            }
        )
    }
}
