/*
 * Models teacher report screen actions as a sealed class, so an exhaustive `when` must handle each
 * one. The data objects carry no value.
 */
package com.jalrenex.report.driver

sealed class TchReportIntent {
    data class Init(val statID: Int, val isNewNCEE: Boolean): TchReportIntent()
    data class LandscapeModule(val module: String): TchReportIntent()

    data object ToggleTrainingQuestion: TchReportIntent()
    data object ToggleEvolutionArea: TchReportIntent()

    data class SelectIndicator(val index: Int): TchReportIntent()

    data class SelectedTable(val isTable: Boolean): TchReportIntent()

    data class InputStuSearch(val value: String): TchReportIntent()
    /**
     * This carries no text, unlike InputStuSearch, which holds the typed value.
     */
    data object ConfirmStuSearch: TchReportIntent()
}
