/*
 * Loads level-distribution rules for one exam subject and turns them into display rows. An Init
 * intent stores its ids into internalState, then refresh launches two network calls in sequence:
 * exam info first, whose level, schoolId and year feed the level-rule request. The matching list
 * is filtered and mapped into LevelRuleEntity rows, which replace the contents of levelList for
 * Compose to render.
 */
package com.jalrenex.report.vm

import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import com.jalrenex.lib.vm.ComposeViewModel
import com.jalrenex.report.api.ApiReportManager
import com.jalrenex.report.driver.LevelRuleEntity
import com.jalrenex.report.driver.LevelRuleIntent
import com.jalrenex.report.driver.LevelRuleUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.math.abs

class LevelRuleVM(app: Application) : ComposeViewModel(app) {
    /**
     * Holds the request parameters; refresh reads them when it runs, not when it is launched.
     */
    val internalState = MutableStateFlow(LevelRuleUiState.InternalState())

    val levelList = mutableStateListOf<LevelRuleEntity>()

    fun dispatch(intent: LevelRuleIntent) {
        when (intent) {
            is LevelRuleIntent.Init -> {
                // This copy must come before refresh() because refresh reads examID, statID and
                // statType from this state.
                internalState.value = internalState.value.copy(
                    statID = intent.statID, examID = intent.examID,
                    subjectID = intent.subjectID,
                    subjectName = intent.subjectName,
                    statType = intent.statType,
                    statTypeName = intent.statTypeName
                )
                refresh()
            }
        }
    }

    /**
     * 获取等级分布率。
     */
    private fun refresh() {
        viewModelScope.launch {
            val examInfo = ApiReportManager.examInfo(internalState.value.examID)
            // On failure it returns without touching levelList, so any earlier rows stay on
            // screen.
            if (!examInfo.isSuccess) return@launch
            // Missing fields fall back to -1, and that value is still sent to levelRule.
            val level = examInfo.data?.level ?: -1
            val schoolId = examInfo.data?.schoolId ?: -1
            val year = examInfo.data?.year ?: -1
            val statType = internalState.value.statType
            val levelDistRatio = ApiReportManager.levelRule(
                internalState.value.statID, internalState.value.examID, level, schoolId, year
            )
            if (!levelDistRatio.isSuccess) return@launch
            // statType 1 selects list1; any other value selects list2.
            val list = if (statType == 1) levelDistRatio.data?.list1
            else levelDistRatio.data?.list2

            // Keeps only entries whose subLevel is null or blank, sorted by level; a null list
            // yields an empty result, which clears levelList.
            val pList = list?.asSequence()
                ?.filterNotNull() //过滤目标对象非空
                ?.filter { it.subLevel.isNullOrBlank() }
                ?.sortedBy { it.level }
                ?.map {
                    // Example: high 85, low 70 gives a share of 15.0%; abs keeps the share
                    // positive whatever the order. The range shows high first for statType 1 and
                    // low first otherwise.
                    val h = it.high ?: 0.0
                    val l = it.low ?: 0.0
                    val level = it.level ?: "-"
                    LevelRuleEntity(
                        title = "${level}等",
                        subTitle = "等级占有比例：${abs(h - l)}%",
                        def = if (statType == 1) "等级分段区间【${h}%~${l}%】"
                        else "等级分段区间【${l}%~${h}%】"
                    )
                }?.toList() ?: emptyList()

            // Replaces the previous levels, so a second Init shows only the new ones.
            levelList.clear()
            levelList.addAll(pList)
        }

    }

}
