/*
 * Renders one rounded, outlined chip per student. A chip is filled with the theme color and shows
 * white text when its entity is selected; otherwise it shows theme-colored text with no fill.
 * Tapping a chip reports that student's stuID to the caller, and selection is only read here,
 * never changed.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.spt
import com.jalrenex.lib.ui.radius0_5x
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.themeColor
import com.jalrenex.lib.util.extension.display
import com.selrito.jzjx.commonlib.drive.report.ReportCommentStuEntity

/**
 * 学生列表
 */
@Composable
fun StuSelectorItems(
    stuList: List<ReportCommentStuEntity>,
    onClick: (stuID: Int) -> Unit
) {
    // Chips are emitted straight into the caller's layout scope with no container, so the caller
    // decides how they are arranged.
    stuList.forEach { stu ->
        val bgColor = if (stu.isSelected) themeColor else Color.Unspecified
        val borderColor = themeColor
        val textColor = if (stu.isSelected) Color.White else themeColor

        // Modifier order matters here. Background and border each draw their own rounded shape,
        // and clip then confines the click ripple to those corners. Clickable comes before
        // padding, so the whole padded chip is tappable.
        val modifier = Modifier
            .background(bgColor, RoundedCornerShape(radius0_5x))
            .border(1.pt, borderColor, RoundedCornerShape(radius0_5x))
            .clip(RoundedCornerShape(radius0_5x))
            .clickable {
                // Only the ID is passed back, so the highlight changes only when the caller
                // supplies an updated list.
                onClick(stu.stuID)
            }
            .padding(horizontal = space1x, vertical = space0_5x)

        Text(
            modifier = modifier,
            text = "${stu.name}(${stu.score.display(1)}分)",
            color = textColor,
            fontSize = 14.spt
        )
    }
}
