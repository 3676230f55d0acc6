package com.selrito.jzjx.commonlib.vm.hwk

import com.jalrenex.lib.network.manager.ApiQaManager

suspend fun HwkViewModel.loadAnalysis(classNums: String?, hwkID: Int) {
    // A null classNums is cached under "all", so the unfiltered result is fetched once per
    // homework ID.
    val key = classNums ?: "all"
    val cache = analysisCache[key]
    // Cached entries are keyed by class only, not by hwkID; the pair carries the hwkID it was
    // fetched for.
    if (cache == null || cache.first != hwkID) {
        val new =
            hwkID to ApiQaManager.getHwkAnalysis(hwkID, classNums)
        analysisCache[key] = new
        hwkAnalysisData.postValue(new)
    } else hwkAnalysisData.postValue(cache)
}

// HwkViewModel.requestAnalysis calls it in this form.
suspend fun fetchAnalysis(classNums: String?, vm: HwkViewModel, hwkID: Int) = vm.loadAnalysis(classNums, hwkID)
