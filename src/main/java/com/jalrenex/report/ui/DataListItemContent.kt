/*
 * Renders one row of a lazy list by taking the entity at the given index and passing it to the
 * activity's DataItem composable with full-width, white-background styling.
 */
package com.jalrenex.report.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.jalrenex.report.driver.KeyPointEntity

/**
 * Item content of the data list: one full-width white row per entity.
 */
class DataListItemContent(
    private val items: List<KeyPointEntity>,
    private val activity: KeyPointStuActivity,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws, so the list's item count must equal
        // items.size.
        val item = items[index]
        activity.DataItem(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White),
            entity = item
        )
    }
}
