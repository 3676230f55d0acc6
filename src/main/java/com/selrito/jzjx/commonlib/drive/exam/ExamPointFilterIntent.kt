/*
 * Two sealed intent cases: Init carries an integer mode, and SelectFilter carries a nullable
 * chosen filter item.
 */
package com.selrito.jzjx.commonlib.drive.exam

import com.jalrenex.lib.entity.FilterItemEntityV2

sealed class ExamPointFilterIntent {
    data class Init(val mode: Int) : ExamPointFilterIntent()

    data class SelectFilter(val item: FilterItemEntityV2?) : ExamPointFilterIntent()
}
