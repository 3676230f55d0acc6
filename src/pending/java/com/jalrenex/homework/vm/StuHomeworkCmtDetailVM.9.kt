package com.jalrenex.homework.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.AndroidViewModel
import com.jalrenex.homework.bean.StuHomeworkCmtDetailChildQuestion
import com.jalrenex.homework.driver.StuHomeworkDetailState
import com.jalrenex.homework.entity.StuCmtErrorEntity
import com.jalrenex.homework.entity.StuCmtSubQuestionEntity
import com.jalrenex.lib.util.extension.scaleNumber
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow

class StuHomeworkCmtDetailVM(
    application: Application,
) : AndroidViewModel(application) {
    private val internalState = MutableStateFlow(StuHomeworkDetailState.InternalState())

    /**
     * 按 hwQuestionId 分组，没有时按 questionNum1；空的 questionNum1 用随机负数代替
     */
    private fun genWholeQuestionList(sourceList: List<StuHomeworkCmtDetailChildQuestion>): MutableList<StuCmtErrorEntity> {
        val wholeQuestionList = mutableListOf<StuCmtErrorEntity>()
        // Each blank questionNum1 gets its own random value in -99999..-10001, so blank items
        // without an hwQuestionId each form their own group. Two such items can still draw the
        // same number and be merged.
        val innerChildIDNew3 = sourceList.map {
            if (it.questionNum1.isNullOrBlank()) {
                // 生成一个随机数
                it.copy(questionNum1 = kotlin.random.Random.nextInt(-99999, -10000).toString())
            }else {
                it
            }
        }
        
        // The key is the hwQuestionId as text when present, otherwise questionNum1. Both become
        // strings, so an hwQuestionId of 5 and a questionNum1 of "5" land in the same group.
        // groupBy keeps the order in which keys first appear, so the output follows the source
        // order.
        val InnerChildIDHashMap3 = innerChildIDNew3.groupBy { it.hwQuestionId?.toString() ?: it.questionNum1?.toString() }
        
        InnerChildIDHashMap3.forEach { (key, value) ->
            val childQuestionItem3 = value.firstOrNull()
            val subQuestionList = value.map { item ->
                StuCmtSubQuestionEntity(
                    false,
                    questionNum = item.questionNum ?: "",
                    sheetDetailId = item.sheetDetailId ?: -1L,
                    null,
                    questionUrl = item.questionUrl ?: "",
                    ifHasAnswerArea = item.ifHasAnswerArea == 1,
                    false,
                    -1,
                    answer = if (item.isObjective == 1) item.answer ?: "" else "",
                    studentScore = if (internalState.value.scoreMode == 1) {
                        // scoreMode is read while the list is being built. Changing it later does
                        // not reformat lists that already exist. A missing score is shown as "-".
                        item.studentScore?.scaleNumber() ?: "-"
                    } else {
                        // In any mode other than 1 the score is multiplied by 100 before
                        // formatting, for example 0.85 becomes 85.
                        item.studentScore?.times(100)?.scaleNumber() ?: "-"
                    },
                    originalSheetScore = if (internalState.value.scoreMode == 1) {
                        item.originalSheetScore?.scaleNumber() ?: "-"
                    } else {
                        item.originalSheetScore?.times(100)?.scaleNumber() ?: "-"
                    },
                    errorAnalysis = item.errorAnalysis ?: "",
                    
                    )
            }
            // A snapshot state list lets Compose observe later edits to the sub-questions.
            val stateListSubQuestion = subQuestionList.toMutableStateList()
            
            // errorID is random on every call, so it is not stable when the list is regenerated
            // and is not guaranteed to be unique.
            val wholeQuestion = StuCmtErrorEntity(
                errorID = Random.nextInt(),
                sheetDetailID = childQuestionItem3?.sheetDetailId ?: -1L,
                key = key ?: "",
                errorQuestion = childQuestionItem3?.question ?: "",
                errorAnswer = childQuestionItem3?.correctAnswer ?: "",
                errorItem = childQuestionItem3?.itemKey,
                errorItemContent = childQuestionItem3?.item ?: "", // 选项文字描述
                questionType = childQuestionItem3?.questionType ?: "", // 题型描述
                isObjective = childQuestionItem3?.isObjective == 1, // 客观题，主观题
                isAICorrect = false, // 是否智能批改
                errorQuestionUrl = childQuestionItem3?.questionUrl ?: "", // 图片url
                
                errorAnswerUrl = "", // 批改后的图片url
                
                errorInfo = "",
                errorQuestionChildDataList = stateListSubQuestion,
            )
            
            wholeQuestionList.add(wholeQuestion)
        }
        return wholeQuestionList
    }
    
    /**
     * 按照 hw_question_id 区分错题
     */
    private fun genWholeQuestionListHwQuestionID(sourceList: List<StuHomeworkCmtDetailChildQuestion>): MutableList<StuCmtErrorEntity> {
            // Groups only by hwQuestionId, keeping source order. Every item with a null
            // hwQuestionId falls into one shared group.
            val wholeQuestionList = mutableListOf<StuCmtErrorEntity>()
            val innerChildIDHashMap = sourceList.groupBy { it.hwQuestionId }
            
            innerChildIDHashMap.forEach { (key, value) ->
                val childQuestionItem = value.firstOrNull()
                // Each item in the group becomes one sub-question. The score format follows
                // scoreMode exactly as in genWholeQuestionList.
                val subQuestionList = value.map { item ->
                    StuCmtSubQuestionEntity(
                        false,
                        questionNum = item.questionNum ?: "",
                        sheetDetailId = item.sheetDetailId ?: -1L,
                        null,
                        questionUrl = item.questionUrl ?: "",
                        ifHasAnswerArea = item.ifHasAnswerArea == 1,
                        false,
                        -1,
                        answer = if (item.isObjective == 1) item.answer ?: "" else "",
                        studentScore = if (internalState.value.scoreMode == 1) {
                            item.studentScore?.scaleNumber() ?: "-"
                        } else {
                            // Outside mode 1 the score is scaled by 100, for example 0.5 becomes
                            // 50. A null score becomes "-".
                            item.studentScore?.times(100)?.scaleNumber() ?: "-"
                        },
                        originalSheetScore = if (internalState.value.scoreMode == 1) {
                            item.originalSheetScore?.scaleNumber() ?: "-"
                        } else {
                            item.originalSheetScore?.times(100)?.scaleNumber() ?: "-"
                        },
                        errorAnalysis = item.errorAnalysis ?: "",
                    )
                }
                val stateListSubQuestion = subQuestionList.toMutableStateList()
                
                val wholeQuestion = StuCmtErrorEntity(
                    errorID = Random.nextInt(),
                    sheetDetailID = childQuestionItem?.sheetDetailId ?: -1L,
                    key = childQuestionItem?.questionNum1 ?: "",
                    errorQuestion = childQuestionItem?.question ?: "",
                    errorAnswer = childQuestionItem?.correctAnswer ?: "",
                    errorItem = childQuestionItem?.itemKey,
                    errorItemContent = childQuestionItem?.item ?: "", // 选项文字描述
                    questionType = childQuestionItem?.questionType ?: "", // 题型描述
                    isObjective = childQuestionItem?.isObjective == 1, // 客观题，主观题
                    isAICorrect = false, // 是否智能批改
                    errorQuestionUrl = childQuestionItem?.questionUrl ?: "", // 图片url
                    
                    errorAnswerUrl = "", // 批改后的图片url
                    
                    errorInfo = "",
                    errorQuestionChildDataList = stateListSubQuestion,
                )
                
                wholeQuestionList.add(wholeQuestion)
            }
            return wholeQuestionList
        }
    
    /**
     * 按照 questionNum1 区分错题
     */
    private fun genWholeQuestionListQuestionNum1(sourceList: List<StuHomeworkCmtDetailChildQuestion>): MutableList<StuCmtErrorEntity> {
            // Groups by questionNum1, keeping source order. Null and blank keys form separate
            // groups, but both go through the per-item branch below.
            val wholeQuestionList = mutableListOf<StuCmtErrorEntity>()
            val innerChildIDHashMap = sourceList.groupBy { it.questionNum1 }
            
            // A blank or null key means there is no main question number. Each item then becomes
            // its own main question with exactly one sub-question, so unrelated items are never
            // merged.
            innerChildIDHashMap.forEach { (key, value) ->
                if (key.isNullOrBlank()) {
                    // 没有大题号，每个小题单独作为大题
                    value.forEach { item ->
                        val wholeQuestion = StuCmtErrorEntity(
                            errorID = Random.nextInt(),
                            sheetDetailID = item.sheetDetailId ?: -1,
                            key = "",
                            errorQuestion = item.question ?: "",
                            errorAnswer = item.correctAnswer ?: "",
                            errorItem = item.itemKey,
                            errorItemContent = item.item ?: "", // 选项文字描述
                            questionType = item.questionType ?: "", // 题型描述
                            isObjective = item.isObjective == 1, // 客观题，主观题
                            isAICorrect = false, // 是否智能批改
                            errorQuestionUrl = item.questionUrl ?: "", // 图片url
                            
                            errorAnswerUrl = "", // 批改后的图片url
                            
                            errorInfo = "",
                            errorQuestionChildDataList = mutableStateListOf(
                                StuCmtSubQuestionEntity(
                                    false,
                                    questionNum = item.questionNum ?: "",
                                    sheetDetailId = item.sheetDetailId ?: -1L,
                                    null,
                                    questionUrl = item.questionUrl ?: "",
                                    ifHasAnswerArea = item.ifHasAnswerArea == 1,
                                    false,
                                    -1,
                                    answer = if (item.isObjective == 1) item.answer ?: "" else "",
                                    studentScore = if (internalState.value.scoreMode == 1) {
                                        // The same scoreMode rule applies here. Mode 1 keeps the
                                        // raw value, any other mode multiplies it by 100. A
                                        // missing value becomes "-".
                                        item.studentScore?.scaleNumber() ?: "-"
                                    } else {
                                        item.studentScore?.times(100)?.scaleNumber() ?: "-"
                                    },
                                    originalSheetScore = if (internalState.value.scoreMode == 1) {
                                        item.originalSheetScore?.scaleNumber() ?: "-"
                                    } else {
                                        item.originalSheetScore?.times(100)?.scaleNumber() ?: "-"
                                    },
                                    errorAnalysis = item.errorAnalysis ?: "",
                                )),
                        )
                        wholeQuestionList.add(wholeQuestion)
                    }
                } else {
                    // 有大题号，按大题号分组
                    val childQuestionItem = value.firstOrNull()
                    val subQuestionList = value.map { item ->
                        StuCmtSubQuestionEntity(
                            false,
                            questionNum = item.questionNum ?: "",
                            sheetDetailId = item.sheetDetailId ?: -1L,
                            null,
                            questionUrl = item.questionUrl ?: "",
                            ifHasAnswerArea = item.ifHasAnswerArea == 1,
                            false,
                            -1,
                            answer = if (item.isObjective == 1) item.answer ?: "" else "",
                            studentScore = if (internalState.value.scoreMode == 1) {
                                item.studentScore?.scaleNumber() ?: "-"
                            } else {
                                item.studentScore?.times(100)?.scaleNumber() ?: "-"
                            },
                            originalSheetScore = if (internalState.value.scoreMode == 1) {
                                item.originalSheetScore?.scaleNumber() ?: "-"
                            } else {
                                item.originalSheetScore?.times(100)?.scaleNumber() ?: "-"
                            },
                            errorAnalysis = item.errorAnalysis ?: "",
                        )
                    }
                    // A state list is used so Compose can observe changes to the sub-questions.
                    val stateListSubQuestion = subQuestionList.toMutableStateList()
                    
                    val wholeQuestion = StuCmtErrorEntity(
                        errorID = Random.nextInt(),
                        sheetDetailID = childQuestionItem?.sheetDetailId ?: -1L,
                        key = key,
                        errorQuestion = childQuestionItem?.question ?: "",
                        errorAnswer = childQuestionItem?.correctAnswer ?: "",
                        errorItem = childQuestionItem?.itemKey,
                        errorItemContent = childQuestionItem?.item ?: "", // 选项文字描述
                        questionType = childQuestionItem?.questionType ?: "", // 题型描述
                        isObjective = childQuestionItem?.isObjective == 1, // 客观题，主观题
                        isAICorrect = false, // 是否智能批改
                        errorQuestionUrl = childQuestionItem?.questionUrl ?: "", // 图片url
                        
                        errorAnswerUrl = "", // 批改后的图片url
                        
                        errorInfo = "",
                        errorQuestionChildDataList = stateListSubQuestion,
                    )
                    
                    wholeQuestionList.add(wholeQuestion)
                }
                
            }
            return wholeQuestionList
        }
}
