package com.jalrenex.homework.vm.approve

import androidx.compose.runtime.mutableStateListOf
import com.alibaba.fastjson.JSON
import com.jalrenex.homework.bean.approve.ApproveQuestionData
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.homework.enums.ApproveQuestionTypeUtil
import com.jalrenex.homework.enums.ApproveScorePanelUtil
import com.jalrenex.homework.network.ApiApproveImpl
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import java.math.BigDecimal
import kotlinx.coroutines.flow.MutableStateFlow

class ApproveVM : ComposeViewModel() {

    private val _internalState = MutableStateFlow(ApproveState.InternalState())
    private val _filterState = MutableStateFlow(ApproveState.FilterState())
    private val _settingState = MutableStateFlow(ApproveState.SettingState())

    private val _questionNumList = mutableStateListOf<QuestionNumEntity>()

    /**
     * 刷新对应班级的题号以及批阅信息
     */
    private suspend fun refreshQuestionInfo(classNum: String?) {
        // Stored first because the requests below read the class code from state, not from the
        // parameter.
        _internalState.value = _internalState.value.copy(
            classNum = classNum,
            loadingState = LoadingState.LOADING
        )

        // Maps each question number to its position in the class list, e.g. ["1","2"] gives
        // {"1":0,"2":1}. A repeated number keeps its last index. This map drives the sort below,
        // where numbers missing from it get a null key and are placed first by compareBy.
        val questionNumOrder = ApiApproveImpl.classApproveQuestionList(
            homeworkID = _internalState.value.homeworkID,
            classCode = _internalState.value.classNum ?: "",
            needXa = true
        ).data?.filterNotNull()?.map { it.questionNum }?.withIndex()?.associate { it.value to it.index }
            ?: emptyMap()

        val verifyQuestionNumList = ApiApproveImpl.approveQuestionNum(
            homeworkID = _internalState.value.homeworkID,
            isMulti = true,
            classCode = _internalState.value.classNum,
            minAiRate = getAiRate(_settingState.value.minAiRate),
            maxAiRate = getAiRate(_settingState.value.maxAiRate)
        ).data?.filterNotNull()

        val unVerifyQuestionNumList = ApiApproveImpl.approveQuestionNum(
            homeworkID = _internalState.value.homeworkID,
            isMulti = false,
            classCode = _internalState.value.classNum,
            minAiRate = getAiRate(_settingState.value.minAiRate),
            maxAiRate = getAiRate(_settingState.value.maxAiRate)
        ).data?.filterNotNull()

        val questionList = java.util.ArrayList<ApproveQuestionData>()
        // 只有一题且没有已批、未批数量时不显示
        if (verifyQuestionNumList == null || verifyQuestionNumList.size != 1 || !verifyQuestionNumList.all { (it.unverifiedCount ?: 0) == 0 && (it.verifiedCount ?: 0) == 0 }) {
            // Skipped only when the multi list has exactly one entry and both of its counts are
            // zero or null. A null list adds nothing either way.
            questionList.addAll(verifyQuestionNumList ?: listOf())
        }
        questionList.addAll(unVerifyQuestionNumList ?: listOf())

        // 排序
        questionList.sortWith(compareBy { questionOrder -> questionNumOrder[questionOrder.questionNum] })

        _questionNumList.clear()
        _questionNumList.addAll(questionList.map { question ->
            val numbers = arrayListOf<Double>()
            // Only the first element of scoreArea is read. Non-numeric scores are dropped, and a
            // parse failure is logged, leaving numbers partial or empty while the entity is still
            // built.
            try {
                JSON.parseArray(question.scoreArea)
                    .getJSONObject(0)
                    .getJSONArray("scoreNumArray").run {
                        for (i in 0 until this.size) {
                            this.getJSONObject(i).get("score").toString().toDoubleOrNull()?.let {
                                numbers.add(it)
                            }
                        }
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val questionType = ApproveQuestionTypeUtil.parse(question.selectType, question.regionalStyle)
            // Null, 1 and 3 select types count as objective. Answers show only when their area is
            // non-blank and regionalStyle, with null read as 0, is above 2.
            QuestionNumEntity(
                sheetDetailId = question.sheetDetailId ?: 0,
                scoreMode = _internalState.value.scoreMode,
                questionNum = question.questionNum ?: "全部客观题",
                isObjective = question.selectType == null || question.selectType == 1 || question.selectType == 3,
                isShowAnswer = question.answerArea.isNullOrBlank().not()
                        && question.regionalStyle ?: 0 > 2,
                isShowStudentAnswer = question.scoreArea.isNullOrBlank().not()
                        && question.regionalStyle ?: 0 > 2,

                score = question.score?.let {
                    when (_internalState.value.scoreMode) {
                        // Goes through BigDecimal from the string so that 0.07 becomes 7.0 instead
                        // of the binary result 7.000000000000001.
                        0 -> (BigDecimal(it.toString()) * 100.toBigDecimal()).toDouble()
                        else -> {
                            it
                        }
                    }
                } ?: 0.0,
                scoreRate = when {
                    // In score mode 0, composite questions get an empty rate. A missing rate shows
                    // "-".
                    questionType == ApproveQuestionType.COMPOSITE && _internalState.value.scoreMode == 0 -> {
                        ""
                    }
                    else -> question.scoreRate?.times(100)?.scaleNumber()?.let { "$it%" } ?: "-"
                },
                avgVote = if ((question.avgConfidence ?: 0.0) > 0.0) {
                    // A null or zero confidence yields an empty string rather than "0%".
                    question.avgConfidence?.times(100)?.scaleNumber()?.let { "$it%" } ?: ""
                } else "",
                option = question.optionCount ?: 4,
                standardAnswer = question.answer ?: "",
                standardAnswerType = question.answerType,
                standardAnalysis = question.analysis ?: "",
                entryPanel = ApproveScorePanelUtil.parse(_internalState.value.scoreMode, question),
                questionType = questionType,
                correctNum = question.verifiedCount ?: 0,
                unCorrectNum = question.unverifiedCount ?: 0,
                total = (question.unverifiedCount ?: 0) + (question.verifiedCount ?: 0),
                selectType = question.selectType,
                regionalStyle = question.regionalStyle,
                sheetUuid = question.sheetUuid,
                numbers = numbers
            )
        })

        _filterState.value = _filterState.value.copy(
            questionFilter = FilterEntityV2.genFilter(
                key = 21,
                filterName = "题号",
                repeat = questionList.map {
                    // For a null question number, the label falls back to 全部客观题 while the last
                    // slot is empty.
                    Triple(
                        it.sheetDetailId ?: 0,
                        it.questionNum ?: "全部客观题",
                        it.questionNum ?: "",
                    )
                }
            )
        )
        _internalState.value = _internalState.value.copy(loadingState = LoadingState.LOADING)
    }

}
