package com.jalrenex.report.vm

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.report.driver.report.ClassUiState

// class ratio dist: apply score filter and its first child
internal fun initClassRatioDistScoreFilter(vm: TchReportVM): (FilterEntityV2) -> Unit = { scoreFilter ->
    vm.cRatioDistState.value = (vm.cRatioDistState.value as ClassUiState.RatioDistState).copy(
        scoreFilter = scoreFilter,
        subScoreFilter = scoreFilter.children.first()
    )
}
