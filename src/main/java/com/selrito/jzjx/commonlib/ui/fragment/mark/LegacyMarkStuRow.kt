/*
 * Draws a student row for a vertical lazy list: a StuItem for items[index] that fills the width,
 * followed by a 0.5.dp colorLineDark divider. Tapping the row sends that student's stuID to
 * MarkVM.drivePageStuID.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ui.colorLineDark
import com.selrito.jzjx.commonlib.drive.mark.LegacyClassEntity
import com.selrito.jzjx.commonlib.vm.mark.MarkVM
import com.jalrenex.lib.ui.clickIntervalNoRipple

class LegacyMarkStuRow(
    private val items: List<LegacyClassEntity.StuEntity>,
    private val vm: MarkVM,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // As in the portrait cell, an index outside 0 until items.size throws
        // IndexOutOfBoundsException.
        val item = items[index]
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            StuItem(
                modifier = Modifier
                    .fillMaxWidth()
                    // a tap turns the workbench to this student's paper
                    .clickIntervalNoRipple(time = 100L) { vm.drivePageStuID(item.stuID) },
                entity = item,
            )
            // fillParentMaxWidth comes from the LazyItemScope receiver of invoke, so the divider
            // spans the whole lazy list's width rather than only the Column's measured width.
            HorizontalDivider(
                modifier = Modifier.fillParentMaxWidth(),
                thickness = 0.5.dp,
                color = colorLineDark,
            )
        }
    }
}
