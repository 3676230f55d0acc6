package com.jalrenex.lib.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** Text styles of the app's own controls, beside the Material ones. */
class StandardType(val tabText: TextStyle)

/** [StandardType.tabText]: a tab's or a field hint's text, 14sp in the description colour. */
val MaterialTheme.standardType: StandardType
    @Composable @ReadOnlyComposable
    get() = StandardType(tabText = TextStyle(fontSize = 14.sp, color = fontDescColor))
