/*
 * Draws a stateless SMS code screen with a heading, a line naming the masked phone number, a
 * four-box code input, a resend link with a countdown and a confirm button. The caller owns
 * smsCode and smsCodeSeconds. It feeds back what onInputVerifyCode reports and runs the countdown
 * after onSendSMS. This code only maps those values to the UI and forwards taps.
 */
package com.selrito.jzjx.commonlib.ui.activity.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.themeDisabled
import com.jalrenex.lib.ui.wrapper.VerificationCodeInput
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.invisiblePhone

/**
 * As a top-level val, this is one lambda instance, so Button receives the same content object on
 * every recomposition.
 */
private val confirmButtonContent: @Composable RowScope.() -> Unit = { Text("确定", color = Color.White, fontSize = 16.sp) }

@Composable
fun SmsCodeScreen(
    isBindPhone: Boolean = true,
    phone: String,
    smsCode: String,
    smsCodeSeconds: Int,
    onInputVerifyCode: (String) -> Unit,
    onBtnConfirm: () -> Unit,
    onSendSMS: () -> Unit,
) {
    Column(
        Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(horizontal = 32.dp),
        Arrangement.Top,
        Alignment.Start
    ) {
        Spacer(Modifier.height(26.dp))
        // The heading wording depends on ClientUtil.isTeacher(), which is checked again on each
        // recomposition.
        Text(
            if (ClientUtil.isTeacher()) "输入验证码" else "输入短信验证码",
            color = fontTitleColor,
            fontSize = 24.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(8.dp))
        Text(
            fontSize = 12.sp,
            text = buildAnnotatedString {
                append("我们已给手机号码 ")
                withStyle(SpanStyle(MaterialTheme.colorScheme.primary)) {
                    append(phone.invisiblePhone())
                }
                // isBindPhone defaults to true, so callers that omit it get the longer sentence
                // about binding the phone number.
                if (isBindPhone) {
                    append(" 发送了一个四位数的验证码，输入验证码即可绑定手机号。")
                } else {
                    append(" 发送了一个四位数的验证码。")
                }
            }
        )
        Spacer(Modifier.height(70.dp))
        // This is a controlled input: typed digits appear only after the caller passes the new
        // string back as smsCode. Its length of 4 matches the four-digit code named in the text
        // above.
        VerificationCodeInput(
            Modifier.align(Alignment.CenterHorizontally),
            codeLength = 4,
            spacing = 16.dp,
            value = smsCode,
            onValueChange = { onInputVerifyCode(it) }
        )

        Spacer(Modifier.height(16.dp))
        // While smsCodeSeconds is above zero, the label shows the remaining seconds in
        // fontContentColor; for example, 45 shows (45). At zero or below, it switches to the
        // primary color. onSendSMS stays attached in both states, so the caller decides what a tap
        // during the countdown does.
        Text(
            text = if (smsCodeSeconds > 0) "重新获取(${smsCodeSeconds})" else "获取验证码",
            modifier = Modifier
                .align(Alignment.End)
                .clickNoRipple(onClick = onSendSMS),
            color = if (smsCodeSeconds > 0) fontContentColor else MaterialTheme.colorScheme.primary,
            fontSize = 14.sp,
        )
        Spacer(Modifier.height(95.dp))
        // The button is enabled once smsCode has any non-blank text, such as a single digit. As a
        // result, onBtnConfirm can fire with fewer than four characters entered.
        Button(
            modifier = Modifier.fillMaxWidth(),
            onClick = { onBtnConfirm() },
            enabled = smsCode.isNotBlank(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                MaterialTheme.colorScheme.primary,
                disabledContainerColor = themeDisabled
            ),
            elevation = ButtonDefaults.buttonElevation(defaultElevation = 2.dp),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 10.dp),
            content = confirmButtonContent
        )
    }
}
