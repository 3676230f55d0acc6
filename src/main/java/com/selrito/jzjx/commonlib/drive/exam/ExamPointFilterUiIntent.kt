/*
 * Sealed intents: Init with an integer mode, or selecting a parent/child filter item.
 */
package com.selrito.jzjx.commonlib.drive.exam

sealed class ExamPointFilterUiIntent {

    data class Init(val mode: Int) : ExamPointFilterUiIntent()
    data class SelectFilterItem(val parentID: Int, val childID: Int) : ExamPointFilterUiIntent()

}
