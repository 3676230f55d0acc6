/*
 * Renders a lazy-grid cell showing only the held filter's name, in the shared fontBlack colour at
 * a fixed 16sp, so each call on one instance draws the same text.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.entity.FilterEntity
import com.jalrenex.lib.ui.fontBlack

internal class FilterGridItemContent(
    private val filter: FilterEntity,
) {

    @Composable
    fun LazyGridItemScope.Content() {
        Text(
            text = filter.name,
            color = fontBlack,
            fontSize = 16.sp
        )
    }

}
