/*
 * Closed set of actions: cases with no payload are singleton objects, and the others are data
 * classes compared by their fields.
 */
package com.selrito.jzjx.commonlib.drive.paper

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class PaperLibIntent {
    data object Init : PaperLibIntent()
    data class LevelSubject(val levelID: Int?, val subjectID: Int?) : PaperLibIntent()
    data class ShowFilter(val isShow: Boolean) : PaperLibIntent()
    data class SelectFilter(val item: FilterItemEntityV2?) : PaperLibIntent()
    data object ConfirmFilter : PaperLibIntent()
}
