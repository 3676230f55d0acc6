/*
 * Shows an exam entity's workload count as small white text, in a composable RowScope extension
 * that can fill a badge slot.
 */
package com.selrito.jzjx.commonlib.ui.mark

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.jalrenex.lib.ui.spt
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity

internal class ExamItemBadge(private val entity: MarkProgressExamEntity) :
    @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(badgeScope: RowScope) {
        Text(
            text = entity.workload.toString(),
            color = Color.White,
            fontSize = 9.spt,
        )
    }
}
