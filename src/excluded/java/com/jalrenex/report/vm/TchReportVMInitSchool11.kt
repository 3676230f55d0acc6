package com.jalrenex.report.vm

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.report.driver.report.SchoolUiState

// school ratio: apply score filter and its first child
internal fun initSchoolRatioSituScoreFilter(vm: TchReportVM): (FilterEntityV2) -> Unit = { scoreFilter ->
    vm.sRatioSituState.value = (vm.sRatioSituState.value as SchoolUiState.RatioSituState).copy(
        scoreFilter = scoreFilter,
        subScoreFilter = scoreFilter.children.first()
    )
}
