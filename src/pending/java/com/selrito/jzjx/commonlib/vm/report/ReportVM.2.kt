package com.selrito.jzjx.commonlib.vm.report

import androidx.lifecycle.viewModelScope
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.widget.table.TableRowEntity
import com.jalrenex.lib.vm.ComposeViewModel
import com.selrito.jzjx.commonlib.drive.report.ReportExtendQuEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ReportVM : ComposeViewModel() {
    val rptDifficultyAnalysisState = MutableStateFlow(emptyList<TableRowEntity>())

    private val cacheExtendQuList = mutableListOf<ReportExtendQuEntity>()

    private fun refreshClassReport() {
        viewModelScope.launch {
            internalState.value = internalState.value.copy(LoadingState.Loading())
            val general = buildGeneral()
            val stuRank =
                if (!internalState.value.isDisplayRank) emptyList<TableRowEntity>() else buildTopStuDist()
            val stuLevelDistChart = buildStuLevelDist()
            // These stay null when a single subject is selected, which clears any charts left over
            // from an earlier all-subjects view.
            var subjectAvgChart: AAOptions? = null
            var subjectProsConsChart: AAOptions? = null
            // A single subject shows knowledge analysis; otherwise the per-subject charts are built
            val knowledgeAnalysis =
                if (internalState.value.subjectID != 0) {
                    buildKnowledgeAnalysis()
                } else {
                    subjectAvgChart = buildSubjectAvg()
                    subjectProsConsChart = buildSubjectProsCons()
                    emptyList()
                }
            val stuKeyPoint =
                if (internalState.value.subjectID == -1 || internalState.value.classNum.isBlank()) emptyList() else if (!internalState.value.isDisplayRank) emptyList() else buildStuKeyPoint()

            // All results are built first and only then published together, so observers never see
            // a mix of new and old sections from one refresh.
            rptGeneralState.value = general
            rptSubjectAvgState.value = subjectAvgChart
            rptSubjectProsConsState.value = subjectProsConsChart
            rptStuLevelDistState.value = stuLevelDistChart
            rptTopStuDistState.value = stuRank
            rptStuKeyPointState.value = stuKeyPoint
            rptKnowledgeAnalysisState.value = knowledgeAnalysis


            // The same subject -1 or blank class test decides the final state, so the screen shows
            // Empty instead of Idle even after every table and chart has been assigned.
            internalState.value = internalState.value.copy(
                if (internalState.value.subjectID == -1 || internalState.value.classNum.isBlank()) LoadingState.Empty() else LoadingState.Idle()
            )
        }
    }

    private fun refreshComment() {
        viewModelScope.launch {
            internalState.value = internalState.value.copy(LoadingState.Loading())
            rptDifficultyAnalysisState.value = buildDifficultyAnalysis()
            rptClsQuAnalysisState.value = buildClsQuAnalysis()
            rptQuClsScoreRateTableState.value = buildQuClsScoreRateTable()
            rptQuClsScoreRateChartState.value = buildQuClsScoreRateChart()
            //相关变式题
            cacheExtendQuList.clear()
            cacheExtendQuList.addAll(buildExtendQuestion())
            extendQuestionState.value = extendQuestionState.value.copy(cacheExtendQuList.toList())
            //测评情况
            evolutionState.value = evolutionState.value.copy(buildEvolution())

            internalState.value = internalState.value.copy(LoadingState.Idle())
        }
    }
}
