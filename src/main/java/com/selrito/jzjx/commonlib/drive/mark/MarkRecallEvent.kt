/*
 * Closed set of four events; a when over MarkRecallEvent needs no else branch.
 */
package com.selrito.jzjx.commonlib.drive.mark

sealed class MarkRecallEvent{
    data class Init(val examPaperID:Int):MarkRecallEvent()
    data class ClickMode(val mode: Int):MarkRecallEvent()
    data object ClickScoreFilter:MarkRecallEvent()
    data object ClickTimeFilter:MarkRecallEvent()
}
