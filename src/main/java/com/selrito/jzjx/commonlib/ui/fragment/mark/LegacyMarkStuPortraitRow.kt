/*
 * Draws one student cell of a lazy list, taking the student at the given index from the shared
 * list. Because invoke is an extension on LazyItemScope, it can only be called from inside a lazy
 * list's item content. It stacks a StuItemPortrait above a thin dark Spacer. Tapping the portrait
 * passes that student's stuID to MarkVM.drivePageStuID, and the class keeps no state of its own.
 */
package com.selrito.jzjx.commonlib.ui.fragment.mark

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.ui.colorLineDark
import com.selrito.jzjx.commonlib.drive.mark.LegacyClassEntity
import com.selrito.jzjx.commonlib.vm.mark.MarkVM
import com.jalrenex.lib.ui.clickIntervalNoRipple

class LegacyMarkStuPortraitRow(
    private val items: List<LegacyClassEntity.StuEntity>,
    private val vm: MarkVM,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie in 0 until items.size, so the lazy list's item count has to match
        // this list or the lookup throws IndexOutOfBoundsException.
        val item = items[index]
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            StuItemPortrait(
                modifier = Modifier
                    .fillMaxHeight()
                    // a tap turns the workbench to this student's paper
                    .clickIntervalNoRipple(time = 100L) { vm.drivePageStuID(item.stuID) },
                entity = item,
            )
            // This Spacer is 0.5.dp wide and fills the full height with colorLineDark; the Column
            // places it below the portrait.
            Spacer(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(0.5.dp)
                    .background(colorLineDark)
            )
        }
    }
}
