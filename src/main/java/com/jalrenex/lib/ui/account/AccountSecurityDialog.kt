/*
 * Shows a modal account-security prompt with an icon, a title, the caller's message and a row of
 * buttons. The integer mode picks both the title and which callbacks the button row receives.
 * Visibility is driven entirely by the caller through isShow. The buttons hand control back
 * through onCancel or onConfirm, and the caller decides whether to hide the dialog.
 */
package com.jalrenex.lib.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.jalrenex.lib.R
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.ui.dialog2.DialogDefaults

@Composable
fun AccountSecurityDialog(
    mode: Int,
    isShow: Boolean,
    message:String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    // When isShow is false nothing is composed, so hiding the dialog means recomposing with isShow
    // false.
    if (isShow) {
        // Back press and outside taps are both disabled, so the user has to leave through the
        // buttons rather than by dismissing the dialog.
        Dialog(
            onDismissRequest = { onCancel() },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = true
            )
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
                    .background(Color.White,
                        RoundedCornerShape(8.dp))
                    .padding(vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The icon is fixed at 64dp tall, and FillHeight scales it to that height while
                // keeping its aspect ratio.
                Image(
                    painter = painterResource(R.drawable.ic_security_tch),
                    contentDescription = null,
                    modifier = Modifier.height(64.dp),
                    contentScale = ContentScale.FillHeight
                )
                // Only mode 3 gets the first title; every other mode, including 4, shows the
                // second.
                Text(
                    text = if(mode==3) "安全提示" else "温馨提示",
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = message,
                    modifier = Modifier.padding(16.dp),
                    style = MaterialTheme.typography.titleSmall
                )
                // The thin divider separates the message from the button row below it.
                HorizontalDivider(thickness = 0.5.dp, color = colorLine)
                // mode 3 offers changing the password or postponing it, mode 4 only changing it
                when(mode){
                    3->{
                        DialogDefaults.DialogButtons(
                            modifier = Modifier
                                .padding(horizontal = 16.dp),
                            confirmText = "修改密码",
                            onConfirm = onConfirm,
                            cancelText = "暂不修改",
                            onCancel = onCancel,
                        )
                    }
                    // This branch passes no onCancel, so the dialog's onCancel is not wired to any
                    // button here.
                    4->{
                        DialogDefaults.DialogButtons(
                            modifier = Modifier
                                .padding(horizontal = 16.dp),
                            confirmText = "修改密码",
                            onConfirm = onConfirm,
                        )
                    }
                    else -> {
                        // Any mode other than 3 or 4, for example 0, passes both callbacks but no
                        // button texts, so DialogButtons falls back to its own defaults for the
                        // labels.
                        DialogDefaults.DialogButtons(
                            modifier = Modifier
                                .padding(horizontal = 16.dp),
                            onCancel = onCancel,

                            onConfirm = onConfirm,
                        )
                    }
                }

            }
        }
    }
}
