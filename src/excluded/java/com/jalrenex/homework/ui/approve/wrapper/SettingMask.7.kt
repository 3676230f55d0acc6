/*
 * Draws a tappable row of a 14 dp check icon and a title, choosing the icon, tint and text color
 * by checking enabled first and isSelected second. A tap passes the flipped selection to onClick,
 * but only while the item is enabled. The row holds no state of its own, so the caller must feed
 * the new value back as isSelected for the look to change.
 */
package com.jalrenex.homework.ui.approve.wrapper

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickIntervalNoRipple

// Check item used by the approval setting list: a square check icon followed by the title,
// both colored by the enabled and selected state.
@Composable
private fun CheckItem(title:String, enabled: Boolean, isSelected: Boolean, onClick: (Boolean) -> Unit) = Row (
    modifier = Modifier.clickIntervalNoRipple { if (enabled) onClick(!isSelected) },
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.CenterVertically
) {
    Icon(
        modifier = Modifier.size(14.dp),
        painter = when {
            // A disabled item always draws the ic_check_square_s icon, whatever isSelected is, so
            // only the tint tells it apart from a selected one.
            enabled.not() -> painterResource(id = R.drawable.ic_check_square_s)
            // Only an enabled, unselected item gets the ic_check_square_n icon; every other case
            // shares ic_check_square_s.
            isSelected -> painterResource(id = R.drawable.ic_check_square_s)
            else -> painterResource(id = R.drawable.ic_check_square_n)
        },
        contentDescription = null,
        tint = when {
            // The enabled check comes before isSelected, so the disabled color wins even when the
            // item is selected.
            enabled.not() -> MaterialTheme.typography.labelMedium.color
            // The primary color marks a selected item in both the icon tint and the text.
            isSelected -> MaterialTheme.colorScheme.primary
            else -> MaterialTheme.typography.bodyMedium.color
        }
    )

    // The text color follows the same order as the icon tint, but the unselected case uses the
    // titleSmall color instead of bodyMedium.
    Text(
        text = title,
        color = when {
            // Disabled text takes the same labelMedium color as the disabled icon tint.
            enabled.not() -> MaterialTheme.typography.labelMedium.color
            isSelected -> MaterialTheme.colorScheme.primary
            else -> MaterialTheme.typography.titleSmall.color
                  },
        style = MaterialTheme.typography.titleSmall
    )
}
