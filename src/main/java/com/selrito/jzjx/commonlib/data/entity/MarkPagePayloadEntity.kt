/*
 * Sealed payload that SingleHandle can carry; Marks pairs mark drawables with their score boxes.
 */
package com.selrito.jzjx.commonlib.data.entity

import com.selrito.jzjx.commonlib.drive.mark.ScoreBoxEntity
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable

sealed class MarkPagePayloadEntity {

    data class Marks(
        val markList: List<MarkDrawable>,
        val scoreBoxList: List<ScoreBoxEntity>
    ) : MarkPagePayloadEntity()

}
