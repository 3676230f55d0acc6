/*
 * Defines a lazy-list item that adds a transparent, full-width 12dp gap.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Unlike the surface-coloured divider of the same height, nothing is painted here, so whatever
 * lies behind the list shows through.
 */
internal val ReportTempGapItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(12.dp)
    )
}
