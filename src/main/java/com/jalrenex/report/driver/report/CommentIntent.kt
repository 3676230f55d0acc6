/*
 * Closed set of actions as one sealed type, so an exhaustive when over CommentIntent needs a
 * branch for every subclass added.
 */
package com.jalrenex.report.driver.report

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class CommentIntent {

    /*選擇表格或統計圖*/
    data class SelectedTable(val isTable: Boolean) : CommentIntent()

    /*選擇自我評論篩選器*/
    data class SelectFilter(val item: FilterItemEntityV2?) : CommentIntent()

    /*確認自我評論篩選器*/
    data object ConfirmFilter : CommentIntent()

    data class ShowFilter(val isShow: Boolean, val parentID: Int) : CommentIntent()
    data class ToggleSort(val sortColumn: Int) : CommentIntent()

    /**
     * These toggles carry no payload, so the handler must keep the current on or off state.
     */
    data object ToggleTrainingQuestion : CommentIntent()
    data object ToggleEvolutionArea : CommentIntent()
}
