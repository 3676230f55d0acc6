package com.jalrenex.marking.vm

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import com.jalrenex.lib.enums.ExamModeDef
import com.jalrenex.lib.enums.MarkStatus
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.questionNum
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.marking.bean.ProgressDetailBean
import com.jalrenex.marking.bean.ProgressVisibleGroupBean
import com.jalrenex.marking.driver.ProgressUiState
import com.jalrenex.marking.emuns.ProgressDef
import com.jalrenex.marking.entity.ProgressDetailEntity
import com.jalrenex.marking.network.ApiProgressManager
import kotlinx.coroutines.flow.MutableStateFlow

class ProgressVM : ComposeViewModel() {

    // 内部状态流（存储原始业务数据）
    private val internalState = MutableStateFlow(ProgressUiState.InternalState())

    // UI 状态流
    private val groupState = MutableStateFlow(ProgressUiState.GroupState())

    private val schoolState = MutableStateFlow(ProgressUiState.SchoolState())

    private val teacherState = MutableStateFlow(ProgressUiState.TeacherState())

    private val questionState = MutableStateFlow(ProgressUiState.QuestionState())

    private val groupProgressList = mutableStateListOf<ProgressDetailEntity.Question>()
    private val schoolProgressList = mutableStateListOf<ProgressDetailEntity.Question>()
    private val teacherProgressList = mutableStateListOf<ProgressDetailEntity.Question>()
    private val questionProgressList = mutableListOf<ProgressDetailEntity>()

    private var groupInfoBean: ProgressVisibleGroupBean? = null
    private var teacherBean: ProgressDetailBean? = null


    private suspend fun refreshTeacher(isRefresh: Boolean, action: Int = 0) {
        teacherState.value = teacherState.value.copy(loadingState = LoadingState.LOADING)
        // The list is cleared before any request, so a failed or empty response never leaves rows
        // from the previous load on screen.
        teacherProgressList.clear()
        if (internalState.value.scoringMode == 2 || internalState.value.scoringMode == 1) {
            val response = ApiProgressManager.progressSchoolRate(
                teacherState.value.schoolID ?: -1,
                internalState.value.examPaperID
            )
            // Only the first non-null record is used; with no record, rate, normalAnwserSheet and
            // studentCount all fall back to 0.
            val record = response.data?.records?.filterNotNull()?.firstOrNull()
            val rate = record?.rate?.toFloat()
                ?: 0f
            teacherState.value = teacherState.value.copy(
                progress = rate,
                normalAnwserSheet = record?.normalAnwserSheet ?: 0,
                studentCount = record?.studentCount ?: 0
            )

        }
        // When scoringMode is neither 1 nor 2 the rate request is skipped, so this reads whatever
        // progress the state already held; a rate of 1 or more counts as finished.
        teacherState.value = teacherState.value.copy(isFinish = teacherState.value.progress >= 1f)
        val response = ApiProgressManager.progressDetail(
            examPaperId = internalState.value.examPaperID,
            schoolID = if (internalState.value.scoringMode == 0 && ExamModeDef.isUnion(
                    internalState.value.mode
                )
            ) {
                null
            } else {
                teacherState.value.schoolID
            },
            groupID = internalState.value.groupID,
            excludeRegistrationNoQuestionNumber = !isRefresh,
        )
        // The raw response is kept even when it failed.
        teacherBean = response
        if (!response.isSuccess) {
            teacherState.value = teacherState.value.copy(
                loadingState = LoadingState.ERROR.apply {
                    message = response.msg
                },
            )
            return
        }
        // A successful call with null or empty data shows EMPTY rather than an error.
        if (response.isSuccess && (response.data == null || response.data?.isEmpty() == true)) {
            teacherState.value = teacherState.value.copy(
                loadingState = LoadingState.EMPTY
            )
            return
        }
        if (ClientUtil.isDebug()) {
            Log.i("ModeWTF", "模式：${internalState.value.scoringMode}")
        }
        teacherProgressList.addAll(
            ProgressDef.genQuestionList(
                internalState.value.mode,
                internalState.value.scoringMode,
                internalState.value.rollingMethod,
                groupState.value.isFinish || schoolState.value.isFinish || teacherState.value.isFinish,
                response,
                teacherState.value.sheetCount,
                teacherState.value.isShowPartQuestion,
                MarkStatus.entries.firstOrNull { it.id == internalState.value.teacherStatus },
                teacherState.value.schoolID
            )
        )
        // Generation can still yield nothing from non-empty data, so EMPTY is decided from the
        // built list.
        teacherState.value = teacherState.value.copy(
            loadingState = if (teacherProgressList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE
        )
    }

    /**
     * questionType 1 reads the school list, 2 the group list, and any other value the teacher
     * list. The question is matched on questionNum and flattened in order: the question, then each
     * type followed by its details.
     */
    private fun refreshQuestion(questionType: Int, id: String) {
        questionProgressList.clear()
        (when (questionType) {
            1 -> schoolProgressList
            2 -> groupProgressList
            else -> teacherProgressList
        }.firstOrNull { it.questionNum == id })
            ?.let { question ->
                questionProgressList.add(question)
                question.typeList.forEach { type ->
                    questionProgressList.add(type)
                    questionProgressList.addAll(type.detailList)
                }
            }
        if (internalState.value.scoringMode == 2) {
            questionState.value = questionState.value.copy(
                isDirectScore = groupInfoBean?.data?.filterNotNull()
                    ?.firstOrNull { it.id == internalState.value.groupID }?.scoringMode
                    ?: 0 == 1
            )
        }
        // With no matching question the list stays empty and the state becomes EMPTY.
        questionState.value = questionState.value.copy(
            loadingState = if (questionProgressList.isEmpty()) LoadingState.EMPTY else LoadingState.IDLE,
            questionType = questionType,
            questionNum = id.questionNum()
        )
    }

}
