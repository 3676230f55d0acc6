/*
 * Defines every user action the report screen can emit as one closed set of intent types. Filter
 * pickers send the chosen FilterItemEntityV2, text fields send raw strings, Show* intents carry a
 * visibility flag, and Confirm* objects carry no data. Most filter groups have a matching Show*,
 * select or input, and Confirm intent.
 */
package com.jalrenex.report.driver.report

import androidx.compose.ui.unit.IntOffset
import com.jalrenex.lib.entity.FilterItemEntityV2

/**
 * Because the class is sealed, a `when` over UnionIntent can be exhaustive without an else branch,
 * so adding a subtype forces every such `when` to handle it.
 */
sealed class UnionIntent {
    /**
     * cellData is typed Any, so whoever handles this intent must check or cast it before use.
     */
    data class UpdateBalancePop(
        val position: IntOffset,
        val cellData: Any,
    ) : UnionIntent()

    /**
     * The item is nullable, so handlers must accept a select intent that carries no item.
     */
    data class SelectBalanceFilter(val item: FilterItemEntityV2?) : UnionIntent()

    data class SelectSubjectCompeteSubject(val subject: FilterItemEntityV2?) : UnionIntent()

    data class SelectTotalCompeteDim(val dim: FilterItemEntityV2?) : UnionIntent()

    data class SelectTotalCompeteCategory(val category: FilterItemEntityV2?) : UnionIntent()

    data class SelectClassCategory(val category: FilterItemEntityV2?) : UnionIntent()

    data class SelectClassCompeteSource(val source: FilterItemEntityV2?) : UnionIntent()

    data class SelectClassCompeteDim(val dim: FilterItemEntityV2?) : UnionIntent()

    data class SelectClassCompeteLabel(val label: FilterItemEntityV2?) : UnionIntent()

    /**
     * The value is the unparsed text field content and may be empty or non-numeric, so any number
     * conversion belongs to the handler.
     */
    data class InputLow(val value: String) : UnionIntent()

    data class InputHigh(val value: String) : UnionIntent()

    data class InputInterval(val value: String) : UnionIntent()

    data class SelectHighScoreMassCategory(val category: FilterItemEntityV2?) : UnionIntent()

    data class InputHighScoreMassRank(val value: String) : UnionIntent()

    data class SelectCombinationCompeteFilter(val item: FilterItemEntityV2?) : UnionIntent()

    data class EnabledScroll(val isEnabled: Boolean) : UnionIntent()

    data class SelectScoreDistFilter(val item: FilterItemEntityV2?) : UnionIntent()

    /**
     * The flag gives the target visibility directly rather than toggling, so sending the same
     * value twice leaves the state unchanged.
     */
    data class ShowBalancePop(val isShow: Boolean) : UnionIntent()

    data class ShowBalanceFilter(val isShow: Boolean) : UnionIntent()

    data class ShowSubjectCompeteFilter(val isShow: Boolean) : UnionIntent()

    data class ShowTotalCompeteFilter(val isShow: Boolean) : UnionIntent()

    data class ShowClassCompeteFilter(val isShow: Boolean) : UnionIntent()

    data class ShowHighScoreMassFilter(val isShow: Boolean) : UnionIntent()

    data class ShowCombinationCompeteFilter(val isShow: Boolean) : UnionIntent()

    data class ShowScoreDistFilter(val isShow: Boolean) : UnionIntent()

    /**
     * These are data objects, so each is a single shared instance with equals by identity and a
     * toString that prints its name.
     */
    data object ConfirmBalanceFilter : UnionIntent()

    data object ConfirmSubjectCompeteFilter : UnionIntent()

    data object ConfirmTotalCompeteFilter : UnionIntent()

    data object ConfirmClassCompeteFilter : UnionIntent()

    data object ConfirmHighScoreMassFilter : UnionIntent()

    data object ConfirmCombinationCompeteFilter : UnionIntent()

    data object ConfirmScoreDistFilter : UnionIntent()
}
