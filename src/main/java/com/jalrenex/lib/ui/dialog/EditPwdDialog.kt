/*
 * Shows a modal confirmation card after a password change, with a role-dependent icon, a success
 * message and the new password in plain text; every way of closing it goes back to the caller
 * through onDismiss.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil

/**
 * <p> desc: 修改密码成功弹框 </p>
 */
@Composable
fun EditPwdSuccessDialog(
    isShow: Boolean,
    password: String,
    onDismiss: () -> Unit
) {
    // Nothing is composed while isShow is false, so the caller owns visibility and must set it to
    // false in onDismiss, or the dialog stays up.
    if (isShow) {
        // A back press or a tap outside the card reaches the same onDismiss callback as a tap on
        // the card.
        Dialog(onDismissRequest = { onDismiss() }) {
            // The card's own click handler also calls onDismiss, passing 800L as the time argument
            // of clickIntervalNoRipple.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(8.dp))
                    .clickIntervalNoRipple(time = 800L) { onDismiss() },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(40.dp))

                // When ClientUtil.isTeacher() is true the teacher drawable is shown, otherwise the
                // student one; contentDescription is null, so the icon is not announced.
                Image(
                    painter = painterResource(
                        if (ClientUtil.isTeacher()) R.drawable.ic_bind_success_tch else R.drawable.ic_bind_success_stu
                    ), contentDescription = null, modifier = Modifier.size(80.dp)
                )

                Spacer(modifier = Modifier.height(40.dp))

                Text(text = "修改成功", color = fontTitleColor)

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = "请记住您的新密码",
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )

                // The caller's password is shown exactly as passed, with no masking or trimming.
                Text(
                    text = password,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}
