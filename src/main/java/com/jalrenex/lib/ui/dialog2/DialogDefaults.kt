/*
 * Provides two composable pieces for dialogs: a white, rounded dialog card with a centred title,
 * an optional close icon and a padded content column, and a row of cancel and confirm pill buttons
 * meant to sit inside that content. BaseDialog draws nothing while isShow is false, so the caller
 * owns visibility and must clear isShow in onDismiss. Both the system dismiss request and the
 * close icon call that same onDismiss. DialogButtons shows each button only when its callback is
 * non-null, and while loadingState is LOADING it replaces the confirm button with a grey message
 * pill that cannot be clicked.
 */
package com.jalrenex.lib.ui.dialog2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.whiteF5

object DialogDefaults {
    @Composable
    fun BaseDialog(
        isShow: Boolean,
        properties: DialogProperties = DialogProperties(),
        onDismiss: () -> Unit,
        title: String,
        isShowClose: Boolean = false,
        content: @Composable ColumnScope.() -> Unit,
    ) {
        // Returning early removes the whole Dialog from composition, which is how the dialog
        // closes, because Dialog itself takes no visibility flag.
        if (!isShow) return
        Dialog(onDismissRequest = { onDismiss() }, properties = properties) {
            Column(
                Modifier
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(20.dp),
            ) {
                Box(Modifier.fillMaxWidth()) {
                    // The title is centred in a full-width Box, so the close icon placed at
                    // CenterEnd does not push it off centre.
                    Text(title, Modifier.align(Alignment.Center), style = MaterialTheme.typography.titleMedium)
                    if (isShowClose) {
                        // The icon has no content description and takes its tint from the
                        // titleSmall text colour.
                        Icon(painterResource(R.drawable.ic_close), null,
                            Modifier
                                .align(Alignment.CenterEnd)
                                .size(16.dp)
                                .clickable { onDismiss() },
                            tint = MaterialTheme.typography.titleSmall.color)
                    }
                }

                // Caller content runs in ColumnScope with 8dp gaps between children, so the 20dp
                // card padding and this 8dp put the content 28dp from the card edge.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                    content = content
                )
            }
        }
    }



    @Composable
    fun DialogButtons(
        modifier: Modifier = Modifier,
        loadingState: LoadingState = LoadingState.IDLE,
        message: String = "",
        isShowDivider: Boolean = false,
        enabledConfirm: Boolean = true,
        enabledCancel: Boolean = true,
        confirmText: String = "确定",
        onConfirm: (() -> Unit)? = null,
        cancelText: String = "取消",
        onCancel: (() -> Unit)? = null,
    ) {
        // IntrinsicSize.Min makes the row only as tall as its tallest child, so the
        // VerticalDivider matches the button height instead of stretching.
        Row(
            modifier = modifier.height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With onCancel null, the confirm pill alone takes the full width through its
            // weight(1f).
            if (onCancel != null) {
                val color =
                    if (enabledCancel) MaterialTheme.typography.bodyMedium.color else Color.LightGray
                Text(
                    text = cancelText,
                    modifier = Modifier
                        .weight(1f)
                        .background(if(enabledCancel) whiteF5 else Color.LightGray, CircleShape)
                        .padding(0.dp, 8.dp)
                        .clickIntervalNoRipple(time = 800L) { if(loadingState != LoadingState.LOADING && enabledCancel) onCancel() },
                    color = color,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The divider counts as a row child, so it gets 16dp of spacing on each side.
            if (isShowDivider)
                VerticalDivider(thickness = 0.5.dp, color = colorLine)

            onConfirm?.let {
                // While LOADING, the confirm slot shows a grey pill with no click handler; a
                // message that is empty or only whitespace falls back to the default text through
                // ifBlank.
                if (loadingState == LoadingState.LOADING) {
                    val msg = message.ifBlank { "请稍候" }
                    Text(
                        text = msg,
                        modifier = Modifier
                            .weight(1f)
                            .background(Color.LightGray, CircleShape)
                            .padding(8.dp, 4.dp),
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )

                } else {
                    // The background is set before the padding so the pill colour fills the padded
                    // area. The click modifier is added only when enabledConfirm is true, so a
                    // disabled confirm has no handler at all, unlike cancel, which checks its flag
                    // inside the handler.
                    val confirmModifier = Modifier
                        .weight(1f)
                        .run {
                            if (enabledConfirm) this
                                .background(MaterialTheme.colorScheme.primary, CircleShape)
                                .padding(0.dp, 8.dp)
                                .clickIntervalNoRipple(time = 800L) { onConfirm() }
                            else this
                                .background(Color.LightGray, CircleShape)
                                .padding(0.dp, 8.dp)
                        }
                    // Confirm text stays white because both backgrounds it can get, primary and
                    // light grey, are filled.
                    Text(
                        text = confirmText,
                        modifier = confirmModifier,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        }
    }
}
