/*
 * Defines a closed set of intents as a sealed class, so a when over TempReportIntent can cover
 * every case without an else branch. Intents without data are data objects, each a single
 * instance, while those carrying data are data classes compared by value.
 */
package com.jalrenex.report.driver

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class TempReportIntent {

    data object RefreshTemp : TempReportIntent()

    data class InitTemp(
            val mode: Int,
            val schoolID: Int?,
            val examID: Int,
            val examName: String,
            val examTime: String,
            val grade: String,
            val defClassType: Int? = null,
            val defClassNum: String? = null,
            val defSubjectID: Int? = null
    ) : TempReportIntent()

    /**
     * Carries the same fields as InitTemp plus statID, and the three def fields default to null
     * when they are not passed.
     */
    data class InitStat(
            val mode: Int,
            val statID: Int,
            val schoolID: Int?,
            val examID: Int,
            val examName: String,
            val examTime: String,
            val grade: String,
            val defClassType: Int? = null,
            val defClassNum: String? = null,
            val defSubjectID: Int? = null
    ) : TempReportIntent()

    data object ConfirmFilter : TempReportIntent()

    data class ShowFilter(val isShow: Boolean) : TempReportIntent()

    data class SelectFilterItem(val item: FilterItemEntityV2?) : TempReportIntent()

    data object RefreshKeyPointQuestion : TempReportIntent()
    data object TogglePlot : TempReportIntent()
    data class ToggleSort(val column: Int) : TempReportIntent()
}
