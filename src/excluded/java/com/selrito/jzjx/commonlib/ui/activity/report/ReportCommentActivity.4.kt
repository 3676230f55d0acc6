package com.selrito.jzjx.commonlib.ui.activity.report

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.jalrenex.lib.RemasterActivity
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.pt
import com.jalrenex.lib.ui.radius0_5x
import com.jalrenex.lib.ui.space0_5x
import com.jalrenex.lib.ui.space1x
import com.jalrenex.lib.ui.space2x
import com.jalrenex.lib.ui.spt
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.report.ReportCommentQuNumberEntity

class ReportCommentActivity : RemasterActivity() {
    // Detail block: a header row with the single number badge (or the type icon) and the
    // type name, then the expandable text and, for several numbers, the number selector.
    @Composable
    private fun QuDetail(
        modifier: Modifier = Modifier,
        quDiv: String,
        threadDiv: String,
        quTypeName: String,
        threadQuNumberList: List<ReportCommentQuNumberEntity>,
        isQuExpand: Boolean = false,
        isThreadExpand: Boolean = false,
        onChangeQuExpand: (Boolean) -> Unit,
        onChangeThreadExpand: (Boolean) -> Unit,
        onClickQuNumber: (ReportCommentQuNumberEntity) -> Unit,
    ) {
        Column(modifier) {
            Row(
                Modifier.padding(space2x),
                horizontalArrangement = Arrangement.spacedBy(space0_5x),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The badge reads first() only after the isNotEmpty check, so an empty list falls
                // to the icon branch instead of throwing NoSuchElementException; together with
                // size < 2 this means exactly one entry.
                if (threadQuNumberList.isNotEmpty() && threadQuNumberList.size < 2) {
                    Text(
                        text = threadQuNumberList.first().quNumber,
                        modifier = Modifier
                            .widthIn(min = 40.pt)
                            .background(
                                threadQuNumberList.first().color,
                                shape = RoundedCornerShape(radius0_5x)
                            )
                            .padding(space1x),
                        color = Color.White,
                        fontSize = 14.spt,
                        textAlign = TextAlign.Center,
                    )
                } else {
                    // Taken both for an empty list and for two or more entries, so the header
                    // never shows a badge unless there is exactly one number. Color.Unspecified
                    // keeps the drawable's own colours instead of tinting it.
                    Icon(
                        painterResource(R.drawable.rpt_qu_type),
                        tint = Color.Unspecified,
                        modifier = Modifier.size(16.pt),
                        contentDescription = null,
                    )
                }

                Text(
                    quTypeName,
                    color = fontTitleColor,
                    fontSize = 16.spt,
                    fontWeight = FontWeight.Medium,
                )
            }
            // A blank quDiv hides both the expandable text and the selector, even when several
            // numbers exist, so onClickQuNumber can only fire while text is present.
            if (quDiv.isNotBlank()) {
                // Expansion state is not kept here; the caller owns isQuExpand and must feed the
                // new value back through onChangeQuExpand for the text to toggle.
                ExpandQu(quDiv, isQuExpand) { onChangeQuExpand(it) }
                // With one entry the number already shows as the header badge, so the selector
                // appears only from two entries upward.
                if (threadQuNumberList.size > 1) {
                    QuNumberSelector(
                        list = threadQuNumberList,
                        function = { onClickQuNumber(it) }
                    )
                }
            }
        }
    }
}
