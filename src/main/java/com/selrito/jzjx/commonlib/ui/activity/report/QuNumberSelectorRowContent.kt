/*
 * Fills a lazy list with one centered text chip for each question-number entity. Every chip is
 * outlined in the entity's color. A selected chip is filled with that color and shows white text,
 * and an unselected chip has no fill and uses the color for its text. Tapping a chip passes its
 * entity to onClick.
 */
package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.radius0_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.spt
import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity

/**
 * 题号列表内容。
 */
internal class QuNumberSelectorRowContent(
    private val quNumberList: List<ReportCommentQuNumberEntity>,
    private val onClick: (ReportCommentQuNumberEntity) -> Unit,
    private val dirty: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // No keys are given, so items are identified by their position. Clip comes before
        // clickable so the press ripple stays inside the rounded corners. Padding comes after
        // clickable so the padded area also responds to taps. The click lambda is remembered and
        // rebuilt only when onClick or the entity changes.
        scope.itemsIndexed(quNumberList) { _, quNumber ->
            Text(
                text = quNumber.quNumber,
                modifier = Modifier
                    .widthIn(min = 40.pt)
                    // 选中
                    .background(
                        color = if (quNumber.isSelected) quNumber.color else Color.Unspecified,
                        shape = RoundedCornerShape(radius0_5x)
                    )
                    // 外层描边
                    .border(
                        width = 1.pt,
                        color = quNumber.color,
                        shape = RoundedCornerShape(radius0_5x)
                    )
                    .clip(RoundedCornerShape(radius0_5x))
                    .clickable(onClick = remember(onClick, quNumber) { { onClick(quNumber) } })
                    .padding(space1x),
                color = if (quNumber.isSelected) {
                    // White text stays readable on the colored fill.
                    Color.White
                } else {
                    // Matches the border color when the chip has no fill.
                    quNumber.color
                },
                fontSize = 14.spt,
                textAlign = TextAlign.Center
            )
        }
    }
}
