package com.jalrenex.report.vm

import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.report.driver.report.ClassUiState

// class top students: apply score filter and its first child
internal fun initClassTopStuScoreFilter(vm: TchReportVM): (FilterEntityV2) -> Unit = { scoreFilter ->
    vm.cTopStuState.value = (vm.cTopStuState.value as ClassUiState.TopStuState).copy(
        scoreFilter = scoreFilter,
        subScoreFilter = scoreFilter.children.first()
    )
}
