/*
 * Supplies a lazy-list item that shows a fixed message saying no student was found for this level,
 * as a full-width white row followed by a gap.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.widget.TextView

/**
 * The text sits at CenterStart inside white padded by space2x on every side, and the Spacer below
 * adds one more space2x of uncoloured height.
 */
internal val ReportSortActivityLambda1: @Composable LazyItemScope.() -> Unit = {
    TextView(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(space2x),
        text = "该等级未找到学生",
        fontSize = 12.spt,
        alignment = Alignment.CenterStart
    )
    Spacer(modifier = Modifier.height(space2x))
}
