/*
 * Shows a modal dialog telling the user that an account was registered at the given school, with
 * its account and password, plus cancel and confirm buttons. Nothing is drawn unless isShow is
 * true, so the caller holds the visibility state. Neither button changes that state itself; each
 * only passes control back through onDismiss or onConfirm.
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF9

@Composable
fun RegisterSchoolInfoDialog(
    isShow: Boolean,
    schoolName: String,
    account: String,
    password: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // When isShow is false this emits nothing, so hiding the dialog means recomposing with false.
    if (isShow) {
        // Back press and outside taps are both turned off, so neither closes the dialog; the two
        // buttons are the user's only way out.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                dismissOnClickOutside = false,
                dismissOnBackPress = false,
            ),
        ) {
            Column(
                modifier =
                    Modifier
                        .background(Color.White, RoundedCornerShape(16.dp))
                        .padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // The sentence reads "you have registered an account at <schoolName>, the account
                // information is as follows". Only the school name span uses the theme primary
                // colour. The fixed spans before and after it share the title colour, size and
                // weight.
                Text(
                    buildAnnotatedString {
                        withStyle(SpanStyle(fontTitleColor, 14.sp, FontWeight.Medium)) {
                            append("您已在")
                        }
                        withStyle(SpanStyle(MaterialTheme.colorScheme.primary, 14.sp, FontWeight.Medium)) {
                            append(schoolName)
                        }
                        withStyle(SpanStyle(fontTitleColor, 14.sp, FontWeight.Medium)) {
                            append("注册了账号，账号信息如下：")
                        }
                    },
                )
                // The account and password rows share the same pill styling: full width, a light
                // CircleShape background, and 12 dp by 8 dp inner padding.
                Text(
                    "账号：$account",
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(whiteF9, CircleShape)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    fontSize = 14.sp,
                    color = fontTitleColor,
                )
                Text(
                    "密码：$password",
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .background(whiteF9, CircleShape)
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    fontSize = 14.sp,
                    color = fontTitleColor,
                )
                // This note says that confirming returns to the login page, but the navigation
                // itself is left entirely to the onConfirm callback.
                Text("点击确定后将返回登录页。", fontSize = 12.sp, color = fontDescColor)
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Both buttons take weight 1f, so they split the row's remaining width equally
                    // after the 12 dp gap.
                    TextButton(
                        onDismiss,
                        Modifier.weight(1f),
                        shape = CircleShape,
                        colors = ButtonDefaults.textButtonColors(containerColor = whiteF9),
                    ) { Text(text = "取消", color = MaterialTheme.colorScheme.primary) }
                    // Confirm is filled with the primary colour and has white text, which sets it
                    // apart from the light cancel button.
                    TextButton(
                        onConfirm,
                        Modifier.weight(1f),
                        shape = CircleShape,
                        colors = ButtonDefaults.textButtonColors(containerColor = MaterialTheme.colorScheme.primary),
                    ) { Text(text = "确定", color = Color.White) }
                }
            }
        }
    }
}
