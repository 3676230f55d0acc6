package com.jalrenex.report.dialog.comment

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorBorder
import com.jalrenex.lib.ui.fontTitleColor

/**
 * Cancel and confirm button pair. The confirm button never changes size or shape with enabled,
 * only its fill, so the row layout stays the same when enabled flips.
 */
@Composable
fun EditConfirm(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // The caller's modifier sizes and places the whole row. Each button is sized by its own text
    // and padding.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "取消",
            modifier = Modifier
                .border(
                    width = 0.5.dp,
                    color = colorBorder,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(horizontal = 24.dp, vertical = 8.dp)
                .clickNoRipple(onCancel),
            color = fontTitleColor,
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = "确定",
            modifier = Modifier
                .then(
                    if (enabled) {
                        Modifier
                            .background(
                                color = MaterialTheme.colorScheme.primary,
                                shape = RoundedCornerShape(4.dp)
                            )
                    } else {
                        // A disabled confirm keeps the primary color at 60% alpha instead of
                        // switching to a separate disabled color. The white text stays on top of
                        // it.
                        Modifier
                            .background(
                                color = MaterialTheme.colorScheme.primary.copy(0.6f),
                                shape = RoundedCornerShape(4.dp)
                            )
                    }
                )
                .padding(horizontal = 24.dp, vertical = 8.dp)
                // Stays clickable while disabled; the click is simply ignored
                .clickIntervalNoRipple {
                    if (enabled) onConfirm()
                },
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
