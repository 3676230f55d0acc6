/*
 * Drives a survey screen. UI actions come in through dispatch, which sends each one to a private
 * handler. Every handler replaces the single uiState flow with an edited copy. Loading fetches the
 * survey, splits each question's option text into lettered choices and numbers the questions in
 * order. Filling and selecting rewrite one question in a copied list. Submitting reads the current
 * list and builds one answer string per question. The other actions depend on the quList and
 * surveyID that a RequestDetail load sets.
 */
package com.selrito.jzjx.commonlib.vm.survey

import android.app.Application

import androidx.lifecycle.viewModelScope

import com.jalrenex.lib.bean.qa.SurveyParam
import com.jalrenex.lib.bean.qa.SurveyParamAnswer
import com.jalrenex.lib.network.manager.ApiQaManager
import com.jalrenex.lib.util.FormatUtil
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.survey.SurveyDetailUiBehavior
import com.selrito.jzjx.commonlib.drive.survey.SurveyDetailUiState
import com.selrito.jzjx.commonlib.drive.survey.SurveyOpEntity
import com.selrito.jzjx.commonlib.drive.survey.SurveyQuEntity
import com.selrito.jzjx.commonlib.enums.SurveyQuType

import kotlin.random.Random

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class SurveyDetailVM(app: Application) : ComposeViewModel(app) {

    /**
     * Handlers never change fields in place; each one writes a new state copy, so collectors see
     * every change as a new value.
     */
    val uiState = MutableStateFlow(SurveyDetailUiState())

    fun dispatch(behavior: SurveyDetailUiBehavior) {
        when (behavior) {
            is SurveyDetailUiBehavior.RequestDetail -> requestSurveyDetail(behavior.surveyID)
            is SurveyDetailUiBehavior.InputBlank -> fillBlank(behavior.quID, behavior.content)
            is SurveyDetailUiBehavior.SelectChoice -> selectChoice(behavior.quID, behavior.key)
            is SurveyDetailUiBehavior.RequestSubmit -> requestSubmit()
        }
    }

    // Fills the state with ten randomly generated questions instead of loading them.
    private fun fakeRequestSurveyDetail() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoadingDetail = true)
            try {
                val quList = mutableListOf<SurveyQuEntity>()
                for (i in 0 until 10) {
                    // The question type is picked at random from every SurveyQuType entry.
                    val quType = SurveyQuType.entries.random()
                    val options = mutableListOf<SurveyOpEntity>()
                    when (quType) {
                        SurveyQuType.SINGLE_CHOICE, SurveyQuType.MULTIPLE_CHOICE -> {
                            // The upper bound is exclusive, so this gives one to seven options
                            // keyed A through G.
                            val number = Random.nextInt(1, 8)
                            for (j in 0 until number) {
                                options.add(SurveyOpEntity('A'.plus(j).toString(), "选项${j + 1}"))
                            }
                        }

                        SurveyQuType.FILL_BLANK -> {}
                    }

                    val surveyQu = SurveyQuEntity(i, i + 1, "问题${i + 1}", quType,
                        options = options)
                    quList.add(surveyQu)
                }

                uiState.value = uiState.value.copy(quList = quList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            uiState.value = uiState.value.copy(isLoadingDetail = false)
        }
    }

    private fun requestSurveyDetail(surveyID: Int) {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(surveyID = surveyID, isLoadingDetail = true)

            val response = ApiQaManager.getSurveyDetail(surveyID)
            if (response.isSuccess) {
                val surveyEntity = response.data
                // Null questions are dropped before indexing, so the display number index + 1
                // counts only the kept questions. A missing body or question list gives an empty
                // list.
                val quList = surveyEntity?.questionList?.filterNotNull()?.mapIndexed { index, questionEntity ->
                    val options = questionEntity.options.split("###").filter { it.isNotBlank() }
                    val opList = options.mapIndexed { i, option ->
                        SurveyOpEntity('A'.plus(i).toString(), option)
                    }
                    SurveyQuEntity(questionEntity.id, index + 1, questionEntity.question,
                        when (questionEntity.type) {
                            1 -> SurveyQuType.SINGLE_CHOICE
                            2 -> SurveyQuType.MULTIPLE_CHOICE
                            else -> SurveyQuType.FILL_BLANK
                        }, options = opList)
                } ?: emptyList()

                // Missing title, description or image fall back to empty strings.
                uiState.value = uiState.value.copy(title = surveyEntity?.title?: "", desc = surveyEntity?.description?: "",
                    time = "开始时间：${FormatUtil.timeStampToStamp(surveyEntity?.createTime, pattern = "yyyy/MM/dd HH:mm")}",
                    coverImgUrl = surveyEntity?.image?: "", quList = quList)
            } else {
                sendError(response.msg)
            }

            // This runs after both the success and error branches, so the loading flag is always
            // cleared.
            uiState.value = uiState.value.copy(isLoadingDetail = false)
        }
    }

    private fun requestSubmit() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoadingSubmit = true)
            try {
                val data = ApiQaManager.submitSurvey(SurveyParam(uiState.value.surveyID, uiState.value.quList.map {
                    // A fill-blank question sends its typed content. A choice question sends the
                    // keys of its selected options joined by commas: A and C selected gives "A,C",
                    // and nothing selected gives an empty string.
                    SurveyParamAnswer(it.id, if (it.quType == SurveyQuType.FILL_BLANK) it.content else it.options.filter { it.isSelected }.joinToString(",") { it.key })
                }))
                if (data.isSuccess) {
                    sendSuccess("提交成功")
                } else {
                    sendError(data.msg)
                }
            } catch (e: Exception) {
                // A thrown exception is reported the same way as a failed response. The submit
                // flag is still reset below.
                sendError(e)
            }
            uiState.value = uiState.value.copy(isLoadingSubmit = false)
        }
    }

    private fun fillBlank(quID: Int, content: String) {
        val quList = uiState.value.quList
        // Working on a copy leaves the previous state's list untouched, and the new state gets a
        // distinct list.
        val newQuList = quList.toMutableList()
        val index = newQuList.indexOfFirst { it.id == quID }
        newQuList[index] = newQuList[index].copy(content = content)
        uiState.value = uiState.value.copy(quList = newQuList.toList())
    }

    private fun selectChoice(quID: Int, key: String) {
        val quList = uiState.value.quList
        val newQuList = quList.toMutableList()
        val index = newQuList.indexOfFirst { it.id == quID }
        val options = newQuList[index].options
        if (newQuList[index].quType == SurveyQuType.SINGLE_CHOICE) {
            // Single choice marks only the matching key and clears the rest. Choosing B among A, B
            // and C leaves only B selected.
            newQuList[index] = newQuList[index].copy(options = options.map { it.copy(isSelected = it.key == key) })
        } else {
            // Multiple choice flips only the tapped option. Tapping a selected option deselects
            // it, and the other options are left as they are.
            newQuList[index] = newQuList[index].copy(options = options.map { if (it.key == key) it.copy(isSelected = !it.isSelected) else it })
        }
        uiState.value = uiState.value.copy(quList = newQuList.toList())
    }

}
