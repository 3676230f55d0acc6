/*
 * Defines, as one sealed hierarchy, the actions the student homework screen can send: indicator
 * selection, online subject and finished toggling, and paper subject, keyword and filter panel
 * actions.
 */
package com.jalrenex.homework.driver

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class StuHomeworkIntent {
    data object Init : StuHomeworkIntent()

    /**
     * The item is nullable, so a selection may carry no item.
     */
    data class SelectIndicator(val item: FilterItemEntityV2?) : StuHomeworkIntent()

    data class OnlineSelectSubject(val subject: FilterItemEntityV2?) : StuHomeworkIntent()
    data object ToggleFinish : StuHomeworkIntent()

    data class PaperSelectSubject(val subject: FilterItemEntityV2?) : StuHomeworkIntent()
    data class PaperInputKeyword(val value: String) : StuHomeworkIntent()
    data class ShowPaperFilter(val isShow: Boolean) :StuHomeworkIntent()
    data object PaperFilterConfirm : StuHomeworkIntent()
}
