package com.jalrenex.report.vm

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.report.driver.report.ResearchUiState

// research score dist / top students / ratio: apply source filter and its first child
internal fun initResearchSourceFilter(vm: TchReportVM): (FilterEntityV2) -> Unit = { sourceFilter ->
    vm.rScoreDistState.value = (vm.rScoreDistState.value as ResearchUiState.ScoreDistState).copy(
        sourceFilter = sourceFilter,
        subSourceFilter = sourceFilter.children.first()
    )
    vm.rTopStuState.value = (vm.rTopStuState.value as ResearchUiState.TopStudentState).copy(
        sourceFilter = sourceFilter,
        subSourceFilter = sourceFilter.children.first()
    )
    vm.rRatioSituState.value = (vm.rRatioSituState.value as ResearchUiState.RatioSituState).copy(
        sourceFilter = sourceFilter,
        subSourceFilter = sourceFilter.children.first()
    )
}
