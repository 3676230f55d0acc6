/*
 * Shows a bottom dialog only while isShow is true: a title header with an optional close icon, the
 * caller's content, then an optional button row, all inside a white column with rounded top
 * corners. The wrapper's dismiss callback and the close icon both call onDismiss. The function
 * never changes isShow itself, so the caller must set it to false to remove the dialog. A button
 * exists only when its callback is non-null.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.jalrenex.lib.R
import com.jalrenex.lib.ui.base.BottomDialogWrapper
import com.jalrenex.lib.ui.base.DialogProperties
import com.jalrenex.lib.ui.clickIntervalNoRipple

/**
 * A null callback removes its button instead of disabling it. enabledConfirm only greys out and
 * disables an existing confirm button, and properties is passed unchanged to BottomDialogWrapper.
 */
@Composable
fun CommonBottomDialog(
    isShow: Boolean,
    title: String = "",
    cancelText: String = "取消",
    confirmText: String = "确定",
    enabledClose: Boolean = true,
    enabledCancel: Boolean = true,
    enabledConfirm: Boolean = true,
    onCancel: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    properties: DialogProperties = DialogProperties(),
    content: @Composable () -> Unit,
) {
    // When isShow is false nothing here is composed, so any state held inside content is dropped
    // and starts fresh the next time the dialog shows.
    if (isShow) {
        BottomDialogWrapper(onDismiss = { onDismiss() }, properties = properties) {
            // The background comes before any padding, so the white fill and the 16.dp top
            // rounding span the whole sheet, including the header and the buttons.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)),
            ) {
                // A Box lets the title and the close icon share one row: the title is centred
                // across the full width and the icon sits at the end. There is no bottom padding,
                // so content starts directly under the header.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // An empty title still measures one line of titleMedium, so the header keeps
                    // its height when no title is given.
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = title,
                        style = MaterialTheme.typography.titleMedium,
                    )
                    if (enabledClose) {
                        // Color.Unspecified draws the drawable in its own colours. The click calls
                        // onDismiss, not onCancel, and passes time 200L, which is shorter than the
                        // 800L the buttons use.
                        Icon(
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .size(22.dp)
                                .clickIntervalNoRipple(
                                    enabled = true,
                                    onClickLabel = null,
                                    role = null,
                                    time = 200L,
                                ) { onDismiss() },
                            painter = painterResource(R.drawable.ic_close),
                            contentDescription = null,
                            tint = Color.Unspecified,
                        )
                    }
                }
                // No padding is added around content, so the caller supplies its own spacing.
                content()
                if (onCancel != null
                    || onConfirm != null
                ) {
                    HorizontalDivider(thickness = 0.5.dp)
                    // Each button gets weight(1f), so a single button takes the full width and two
                    // buttons split it evenly. For example, a 360.dp sheet leaves 328.dp inside
                    // the padding, and minus the 16.dp gap that gives 156.dp per button.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Cancel always gets enabled = true and only calls onCancel. It does not
                        // dismiss the dialog, so onCancel must hide it if that is wanted.
                        onCancel?.let {
                            Text(
                                modifier = Modifier
                                    .weight(1f)
                                    .background(
                                        color = MaterialTheme.colorScheme.surface,
                                        shape = CircleShape,
                                    )
                                    .padding(vertical = 8.dp)
                                    .clickIntervalNoRipple(
                                        enabled = true,
                                        onClickLabel = null,
                                        role = null,
                                        time = 800L,
                                    ) { onCancel() },
                                text = cancelText,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                        // The confirm text is always white. Only the pill colour changes, primary
                        // when enabled and surfaceVariant when not, and enabledConfirm also goes
                        // to clickIntervalNoRipple to gate the click.
                        onConfirm?.let {
                            Text(
                                modifier = Modifier
                                    .weight(1f)
                                    .background(
                                        color = if (enabledConfirm) {
                                            MaterialTheme.colorScheme.primary
                                        } else {
                                            MaterialTheme.colorScheme.surfaceVariant
                                        },
                                        shape = CircleShape,
                                    )
                                    .padding(vertical = 8.dp)
                                    .clickIntervalNoRipple(
                                        enabled = enabledConfirm,
                                        onClickLabel = null,
                                        role = null,
                                        time = 800L,
                                    ) { onConfirm() },
                                text = confirmText,
                                textAlign = TextAlign.Center,
                                color = Color.White,
                                style = MaterialTheme.typography.bodyLarge,
                            )
                        }
                    }
                }
            }
        }
    }
}
