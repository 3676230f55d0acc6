/*
 * Defines a lazy-list item that draws a full-width 12dp band filled with the current MaterialTheme
 * surface colour.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * background follows height, so it paints exactly the 12dp strip, and reading the theme inside the
 * composable lets the colour follow theme changes.
 */
internal val ReportTempSurfaceDividerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(12.dp)
            .background(MaterialTheme.colors.surface)
    )
}
