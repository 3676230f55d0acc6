package com.jalrenex.homework.vm.approve

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.jalrenex.homework.driver.ApproveScoring
import com.jalrenex.homework.driver.ApproveSetting
import com.jalrenex.homework.driver.ApproveState
import com.jalrenex.homework.entity.approve.ClassEntity
import com.jalrenex.homework.entity.approve.ClassQuestionEntity
import com.jalrenex.homework.network.ApiApproveImpl
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.whiteF5
import com.jalrenex.lib.ui.widget.tablev2.RowCells
import com.jalrenex.lib.ui.widget.tablev2.TableConfig
import com.jalrenex.lib.ui.widget.tablev2.TableEntityV2
import com.jalrenex.lib.util.extension.percent
import com.jalrenex.lib.util.extension.scaleNumber
import com.jalrenex.lib.vm.ComposeViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ApproveVM : ComposeViewModel() {

    private val internalState = MutableStateFlow(ApproveState.InternalState())
    private val settingState = MutableStateFlow(ApproveState.SettingState())
    private val scorePanelDialogState = MutableStateFlow(ApproveState.ScorePanelDialogState())

    private val classList: SnapshotStateList<ClassEntity> = mutableStateListOf()

    /** 题号 - 给分步长 */
    private val cacheStep = mutableMapOf<String, Double>()

    fun setting(event: ApproveSetting) {
        when (event) {
            is ApproveSetting.ShowSetting -> {
                settingState.value = settingState.value.copy(
                    isShow = event.isShow
                )
            }

            is ApproveSetting.CheckAnswerRegion -> {
                settingState.value = settingState.value.copy(
                    isCheckRegion = event.isCheck
                )
            }

            is ApproveSetting.CheckScoreRegion -> {
                settingState.value = settingState.value.copy(
                    isCheckRange = event.isCheck
                )
            }

            is ApproveSetting.ConfirmRange -> {
                viewModelScope.launch {
                    // The new bounds are stored before refreshAll so the refresh reads them.
                    getSettingState().value =
                        getSettingState().value.copy(minS = event.min, maxS = event.max)
                    refreshAll()
                }
            }

            is ApproveSetting.ConfirmOptionCount -> {
                internalState.value = internalState.value.copy(optionCount = event.optionCount)
                refreshScorePanel()
            }

            is ApproveSetting.ConfirmStep -> {
                // With no current question the step is cached under an empty key.
                val questionNum = internalState.value.currentQuestion?.questionNum ?: ""
                cacheStep[questionNum] = event.step
                internalState.value = internalState.value.copy(resStep = event.step)
                refreshScorePanel()
            }
        }
    }

    fun scoring(event: ApproveScoring) {
        when (event) {
            is ApproveScoring.ShowScorePanel -> {
                scorePanelDialogState.value = scorePanelDialogState.value.copy(
                    isShow = event.isShow,
                    student = event.student
                )
            }

            is ApproveScoring.ConfirmPanelItem -> {
                confirmPanelItem(event.student, event.panelItemSet)
            }

            is ApproveScoring.ConfirmPanelValue -> {
                confirmPanelValue(event.student, event.value)
            }
        }
    }

    /** 检测输入是否有效 */
    fun isInputAvailable(inputValue: String): Boolean {
        val value = inputValue.toDoubleOrNull() ?: return false
        // Accepts values from 0 to fullScore, e.g. with fullScore 10, "10" passes, while "10.5"
        // and "abc" fail. With no current question only 0 passes.
        if (value < 0.0 || value > (internalState.value.currentQuestion?.fullScore ?: 0.0)) {
            return false
        }
        return true
    }

    /** 加载班级题目信息 */
    private suspend fun refreshClassQuestion(index: Int) {
        // Skip a class whose questions are already loading, so repeated taps don't send duplicate
        // requests.
        val currentEntity =
            classList[index].takeIf { !it.load.isLoading() } ?: return
        val pos = classList.indexOf(currentEntity).takeIf { it >= 0 } ?: return

        // Marked LOADING before the network call, so a second call made while this one is
        // suspended returns at the check above.
        classList[pos] =
            classList[pos].copy(load = LoadingState.LOADING)

        val res =
            ApiApproveImpl.classApproveQuestionList(
                internalState.value.homeworkID,
                currentEntity.classNum,
                false
            )

        // When data is null the list is null and isHasConfidence is false, so only the header row
        // is built.
        res.data?.filterNotNull().let { list ->
            val isHasConfidence = list?.any { (it.confidence ?: 0.0) > 0.0 } == true
            val rowList = mutableListOf<RowCells>()
            rowList.add(RowCells.fastRow {
                setRowBackground(whiteF5)
                add("题号")
                if (internalState.value.scoreMode == 0) {
                    add("正确率")
                } else {
                    add("得分率")
                }
                // The confidence column appears only when at least one question has a positive
                // confidence, and the data rows below follow the same rule so cells stay aligned
                // with the header.
                if (isHasConfidence) add("AI批阅置信度")
                add("已审阅")
            })
            res.data?.filterNotNull().orEmpty().forEach {
                rowList.add(RowCells.fastRow {
                    setRowData(
                        ClassQuestionEntity(
                            questionNum = it.questionNum ?: "",
                            studentNum = it.sheetDetailId ?: -1,
                            isObjective = it.selectType?.let { s -> (s == 1 || s == 3) }
                                ?: true
                        )
                    )
                    // A row with no question number stands for all objective questions together.
                    add(it.questionNum ?: "全部客观题")
                    add(
                        when {
                            // In scoreMode 0, grade-scored questions (selectType 6) show a label
                            // instead of a rate.
                            it.selectType == 6 && internalState.value.scoreMode == 0 -> {
                                "按等级评分"
                            }

                            // scoreRate is a fraction, e.g. 0.85 becomes 85 before formatting.
                            it.scoreRate != null -> {
                                (it.scoreRate * 100).percent()
                            }

                            else -> {
                                "-"
                            }
                        }
                    )
                    if (isHasConfidence) {
                        add(it.confidence?.let { c -> (c * 100).percent() } ?: "-")
                    }
                    // Same scaling as scoreRate, but the percent sign is appended here after
                    // scaleNumber.
                    add(it.verifyRate?.let { v -> (v * 100).scaleNumber() }?.let { a -> "$a%" } ?: "-")
                })
            }

            classList[pos] =
                classList[pos].copy(
                    load = if (res.data?.isNotEmpty() == true) {
                        LoadingState.IDLE
                    } else {
                        LoadingState.EMPTY
                    },
                    table = TableEntityV2(
                        rowList,
                        TableConfig(listOf(1.2f, 1.0f, 1.0f, 1.0f))
                    )
                )
        }
    }

    private fun initCommonFilter() {
        val filter = FilterEntityV2.genFilter(
            200,
            "每页数量",
            entities = listOf(10, 20, 30, 40, 50, 100).map {
                // Each option carries its count as both value and label.
                Triple(it, "$it", it)
            }
        )
        settingState.value = settingState.value.copy(
            scoreSort = filter,
            scoreSortItem = filter.children.firstOrNull()
        )
    }
}
