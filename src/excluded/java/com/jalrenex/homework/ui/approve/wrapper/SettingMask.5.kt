/*
 * Renders a titled, wrapping group of chips built from a filter's children. It marks the chip
 * whose id matches the selected item and reports taps on the other chips through onClick. The
 * caller owns the selection and must pass the new item back for the highlight to move.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.entity.FilterEntityV2
import com.jalrenex.lib.entity.FilterItemEntityV2
import com.jalrenex.lib.ui.colorLine

// NumberSelectGroup shows a title above a wrapping row of number chips
// and highlights the chip that is selected.
@Composable
private fun NumberSelectGroup(
    modifier:Modifier=Modifier,
    title:String,
    filter:FilterEntityV2?,
    selectedItem:FilterItemEntityV2?,
    onClick:(FilterItemEntityV2)->Unit
) {
    // The caller's modifier goes to the FlowRow below, not to this Column, so it applies only to
    // the chip area.
    Column(verticalArrangement = Arrangement.spacedBy(20.dp), horizontalAlignment = Alignment.Start) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        FlowRow(
            modifier,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A null filter or a null children list leaves only the title showing.
            filter?.children?.forEach { children ->

                val isSelected = (selectedItem!=null) && children.id == selectedItem.id
                // Selection compares ids only, so a null selectedItem highlights nothing, and
                // duplicate ids would highlight every matching chip.
                Text(
                    children.name,
                    modifier = Modifier
                        .widthIn(min = 36.dp)
                        .then(
                            if (isSelected) {
                                // The selected chip gets only a filled background, with no border
                                // and no pressScale handler, so tapping it again never calls
                                // onClick. This branch comes before the padding, so the fill also
                                // covers the padded area.
                                Modifier.background(
                                    MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp) )
                            } else Modifier
                                .border(0.5.dp, colorLine, RoundedCornerShape(4.dp) )
                                .pressScale(onClick = {onClick(children)})
                        ) // 设置最小宽度为 36.dp
                        .padding(horizontal = 2.dp, vertical = 8.dp),

                    color = if (isSelected) Color.White else MaterialTheme.typography.titleSmall.color,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleSmall
                )
            }
        }
    }
}
