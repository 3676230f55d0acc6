/*
 * Renders a confirmation-style dialog with a title, a message and up to two pill buttons, in two
 * overloads that differ only in whether the message is plain or styled text. Visibility is driven
 * entirely by the caller's isShow flag: nothing is composed while it is false, so each callback
 * that should close the dialog has to flip that flag itself. Back-press and outside-tap requests
 * go to onDismiss, as the passed DialogProperties allow, while button taps go only to onCancel or
 * onConfirm. A button appears only when its callback is non-null.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF5

/**
 * Plain-text variant. Passing only onConfirm yields a single confirm button, and leaving both
 * callbacks null shows the title and message with no buttons at all.
 */
@Composable
fun CommonHintDialogV2(
    isShow: Boolean,
    title: String = "提示",
    content: String,
    enabledCancel: Boolean = true,
    enabledConfirm: Boolean = true,
    cancelText: String = "取消",
    confirmText: String = "确定",
    onCancel: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    properties: DialogProperties = DialogProperties(),
) {
    if (isShow) {
        // A dismiss request does not hide the dialog on its own; onDismiss must set isShow to
        // false, or the dialog stays open and keeps receiving requests.
        Dialog(
            onDismissRequest = { onDismiss() },
            properties = properties
        ) {
            // fillMaxWidth takes the width the Dialog window allows, and padding comes after
            // background in the chain, so the white rounded card includes the 20dp inset around
            // its children.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    color = fontTitleColor,
                    fontSize = 16.sp,
                )
                Text(
                    text = content,
                    color = fontTitleColor,
                    fontSize = 14.sp,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (onCancel != null) {
                        // The click modifier comes first in the chain, so the tappable area covers
                        // the weighted, padded pill rather than only the text; it is given a time
                        // of 200L, and no flag gates this cancel tap.
                        Text(
                            text = cancelText,
                            modifier = Modifier
                                .clickIntervalNoRipple(time = 200L) {
                                    onCancel()
                                }
                                .weight(1f)
                                .background(whiteF5, CircleShape)
                                .padding(vertical = 8.dp),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    if (onConfirm != null) {
                        Text(
                            text = confirmText,
                            modifier = Modifier
                                .clickIntervalNoRipple(time = 200L) {
                                    // A disabled confirm still receives the tap, but the callback
                                    // is skipped; the pill stays visible and is drawn with the
                                    // primary color at 0.6 alpha instead of 1.
                                    if (enabledConfirm) {
                                        onConfirm()
                                    }
                                }
                                .weight(1f)
                                .background(
                                    MaterialTheme.colorScheme.primary.copy(
                                        alpha = if (enabledConfirm) 1f else 0.6f
                                    ),
                                    CircleShape
                                )
                                .padding(vertical = 8.dp),
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
    }
}

/**
 * AnnotatedString variant with the same layout and button rules; the 14sp size and title color
 * passed to the message act as defaults, which spans carrying their own style override.
 */
@Composable
fun CommonHintDialogV2(
    isShow: Boolean,
    title: String = "提示",
    content: AnnotatedString,
    enabledCancel: Boolean = true,
    enabledConfirm: Boolean = true,
    cancelText: String = "取消",
    confirmText: String = "确定",
    onCancel: (() -> Unit)? = null,
    onConfirm: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    properties: DialogProperties = DialogProperties(),
) {
    if (isShow) {
        // As in the plain variant, closing depends on the caller clearing isShow, either in
        // onDismiss or in a button callback.
        Dialog(
            onDismissRequest = { onDismiss() },
            properties = properties
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    color = fontTitleColor,
                    fontSize = 16.sp,
                )
                Text(
                    text = content,
                    color = fontTitleColor,
                    fontSize = 14.sp,
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each visible pill takes weight 1f, so when both are present they split the
                    // row's width equally, with 12dp between them.
                    if (onCancel != null) {
                        Text(
                            text = cancelText,
                            modifier = Modifier
                                .clickIntervalNoRipple(time = 200L) {
                                    onCancel()
                                }
                                .weight(1f)
                                .background(whiteF5, CircleShape)
                                .padding(vertical = 8.dp),
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    if (onConfirm != null) {
                        Text(
                            text = confirmText,
                            modifier = Modifier
                                .clickIntervalNoRipple(time = 200L) {
                                    // The modifier still handles the tap when enabledConfirm is
                                    // false; only onConfirm is skipped, which matches the 0.6
                                    // alpha fill set just below.
                                    if (enabledConfirm) {
                                        onConfirm()
                                    }
                                }
                                .weight(1f)
                                .background(
                                    MaterialTheme.colorScheme.primary.copy(
                                        alpha = if (enabledConfirm) 1f else 0.6f
                                    ),
                                    CircleShape
                                )
                                .padding(vertical = 8.dp),
                            color = Color.White,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }
        }
    }
}
