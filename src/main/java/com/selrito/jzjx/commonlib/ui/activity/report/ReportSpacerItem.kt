/*
 * Defines a lazy-list item that adds a fixed 16dp vertical gap with no background.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * No width modifier is applied, so only the height matters.
 */
internal val ReportSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(16.dp))
}
