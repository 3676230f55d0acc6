/*
 * Defines a lazy-list item that draws a full-width 16dp strip in fixed white.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Color.White is hard-coded rather than taken from the theme, so the strip stays white in any
 * theme, like the empty-state row's background.
 */
internal val ReportTempWhiteSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.fillMaxWidth().height(16.dp).background(Color.White))
}
