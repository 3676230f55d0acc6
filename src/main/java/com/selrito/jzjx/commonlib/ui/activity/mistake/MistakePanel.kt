/*
 * Draws a white, rounded, shadowed card with three icon-and-label entries in a row, each
 * forwarding its tap to a caller-supplied callback. MistakePanel builds the card and passes fixed
 * icons and titles to the private PanelItem. Only the third entry depends on state: bucketCount
 * sets whether it shows a count badge, whether it looks disabled and whether its tap is forwarded.
 */
package com.selrito.jzjx.commonlib.ui.activity.mistake

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.getFontDescColor
import com.jalrenex.lib.ui.getFontTitleColor

@Composable
fun MistakePanel(
    modifier: Modifier = Modifier,
    bucketCount: Int,
    onRecord: () -> Unit,
    onExport: () -> Unit,
    onBucket: () -> Unit,
) {
    // Shadow comes before background so the shadow is drawn outside the rounded white shape, and
    // padding comes last so the content sits inside it.
    Row(
        modifier = modifier
            .shadow(4.dp, RoundedCornerShape(12.dp))
            .background(Color.White, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PanelItem(
            icon = R.drawable.ic_mistake_record,
            title = "导出记录",
            count = null,
            onClick = onRecord
        )
        PanelItem(
            icon = R.drawable.ic_mistake_export,
            title = "快捷导出",
            count = null,
            onClick = onExport
        )
        // A bucketCount of 0 gives a null count and enabled false, so there is no badge and the
        // entry is grey; a bucketCount of 3 shows a badge reading "3".
        PanelItem(
            icon = R.drawable.ic_mistake_bucket,
            title = "错题篮",
            count = bucketCount.takeIf { it > 0 },
            enabled = bucketCount > 0,
            onClick = {
                if (bucketCount > 0) onBucket()
            }
        )
    }
}

/**
 * Draws one entry as an icon above its title; a null count hides the badge.
 */
@Composable
private fun PanelItem(
    icon: Int,
    title: String,
    count: Int?,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The whole column, icon and title together, is the tap target.
    Column(
        modifier = Modifier
            .clickIntervalNoRipple(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BadgedBox(
            badge = {
                count?.let {
                    Badge(
                        modifier = Modifier.offset(x = 8.dp, y = 0.dp),
                        containerColor = Color(0xFFFF6565)
                    ) {
                        Text(
                            text = it.toString(),
                            color = Color.White,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (enabled) Color.Unspecified else getFontDescColor()
            )
        }
        Text(
            text = title,
            color = if (enabled) getFontTitleColor() else getFontDescColor(),
            style = MaterialTheme.typography.bodySmall
        )
    }
}
