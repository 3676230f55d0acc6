package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.ui.fontBlack

/**
 * Shows the filter group's name as a 16sp fontBlack heading row in a lazy list.
 */
internal class FilterPerformanceGridItemName(private val filter: FilterEntity) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Text(
            text = filter.name,
            fontSize = 16.sp,
            color = fontBlack
        )
    }

}
