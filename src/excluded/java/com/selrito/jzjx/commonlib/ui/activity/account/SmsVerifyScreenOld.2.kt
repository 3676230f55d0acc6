/*
 * Renders a stateless SMS verification-code screen: a title, a note that names the masked phone
 * number, a four-digit code input, a resend link with a countdown, and a confirm button. All state
 * is hoisted to the caller, which passes in the current code and the remaining seconds and gets
 * input changes, resend taps and confirm taps through the three callbacks. Nothing is changed
 * here, so the caller must pass each new code back in as smsCode for the input to show it.
 */
package com.selrito.jzjx.commonlib.ui.activity.account

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeDisabled
import com.jalrenex.lib.ui.wrapper.VerificationCodeInput
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.invisiblePhone

/**
 * isBindPhone only changes the closing sentence of the note and defaults to true.
 */
@Composable
internal fun SmsCodeScreenOld(
    isBindPhone: Boolean = true,
    phone: String,
    smsCode: String,
    smsCodeSeconds: Int,
    onInputVerifyCode: (String) -> Unit,
    onBtnConfirm: () -> Unit,
    onSendSMS: () -> Unit
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(horizontal = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(26.dp))

        // The title wording depends on ClientUtil.isTeacher(), which is read again on each
        // recomposition.
        Text(
            if (ClientUtil.isTeacher()) "输入验证码" else "输入短信验证码",
            color = fontTitleColor,
            fontSize = 24.sp,
            fontWeight = FontWeight.Medium,
        )

        Spacer(Modifier.height(8.dp))
        Text(
            buildAnnotatedString {
                append("我们已给手机号码 ")
                // Only the masked number takes the primary color, and the text around it keeps the
                // default style.
                withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
                    append(phone.invisiblePhone())
                }
                if (isBindPhone) {
                    append(" 发送了一个四位数的验证码，输入验证码即可绑定手机号。")
                } else {
                    append(" 发送了一个四位数的验证码。")
                }
            },
            fontSize = 12.sp,
        )

        Spacer(Modifier.height(70.dp))
        // The length of 4 matches the four-digit code that the note text promises, so changing one
        // without the other makes them disagree.
        VerificationCodeInput(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            length = 4,
            space = 16.dp,
            value = smsCode,
            onValueChange = onInputVerifyCode,
        )

        Spacer(Modifier.height(16.dp))
        // While smsCodeSeconds is above zero the label shows the countdown, so 30 gives
        // "重新获取(30)"; at zero or below it shows the send label. The click handler stays attached
        // in both states, so the caller decides whether a tap during the countdown sends anything.
        Text(
            text = if (smsCodeSeconds > 0) "重新获取($smsCodeSeconds)" else "获取验证码",
            modifier = Modifier
                .align(Alignment.End)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onSendSMS
                ),
            color = if (smsCodeSeconds > 0)
                fontContentColor
            else
                MaterialTheme.colorScheme.primary,
            fontSize = 14.sp
        )

        Spacer(Modifier.height(95.dp))
        // The button is enabled once smsCode has any non-blank character, so a single digit
        // enables it and onBtnConfirm can fire with fewer than four digits entered.
        Button(
            onClick = onBtnConfirm,
            modifier = Modifier.fillMaxWidth(),
            enabled = smsCode.isNotBlank(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary,
                disabledContainerColor = themeDisabled
            ),
            elevation = ButtonDefaults.buttonElevation(
                defaultElevation = 2.dp,
            ),
            contentPadding = PaddingValues(
                vertical = 10.dp,
                horizontal = 0.dp,
            ),
        ) {
            Text(text = "确定")
        }
    }
}
