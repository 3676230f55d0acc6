/*
 * Shows an exam entity's workload number as small white text. The invoke is a RowScope extension,
 * so it can only be called from inside a Row's content.
 */
package com.selrito.jzjx.commonlib.ui.mark

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.selrito.jzjx.commonlib.drive.mark.MarkProgressExamEntity

internal class ExamItemWorkloadBadge(
    private val entity: MarkProgressExamEntity,
) {

    @Composable
    operator fun RowScope.invoke() {

        Text(
            text = "${entity.workload}",
            color = Color.White,
            fontSize = 9.sp,
        )

    }
}
