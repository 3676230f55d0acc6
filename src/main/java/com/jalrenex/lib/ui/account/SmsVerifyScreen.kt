/*
 * Shows the masked phone number, the code field with its resend button, and the verify button. It
 * reads AccountSecurityVM from LocalAccountSecurityVM, so it must sit under a provider such as the
 * one in EditPasswordContainer. Every edit and tap goes to the VM as an AccountSecurityIntent, and
 * the screen redraws from the VM's phone-number and SMS-code state flows.
 */
package com.jalrenex.lib.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.driver.AccountSecurityIntent
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.util.extension.invisiblePhone
import com.jalrenex.lib.vm.AccountSecurityVM
import com.jalrenex.lib.vm.LocalAccountSecurityVM

/**
 * Enters the SMS code sent to the phone and verifies it; the code can be sent again once the
 * countdown has run out.
 */
@Composable
fun SmsVerifyScreen() {
    val vm: AccountSecurityVM = LocalAccountSecurityVM.current
    // collectAsState recomposes the screen whenever either flow emits, so a new timeCountSecond or
    // code shows at once.
    val phoneState by vm.inputPhoneState.collectAsState()
    val codeState by vm.inputSmsCodeState.collectAsState()

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The phone number is masked with invisiblePhone before it is shown.
        Text(
            text = "验证码已发送至 ${phoneState.inputPhone.invisiblePhone()}",
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            style = MaterialTheme.typography.bodyMedium
        )
        Row(
            modifier = Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("验证码", style = MaterialTheme.typography.titleMedium)
            // The field shows codeState.inputSmsCode rather than its own text, so a keystroke
            // appears only after the VM handles InputSmsCode and emits the new state.
            CustomTextFieldV2(
                modifier = Modifier.weight(1f),
                value = codeState.inputSmsCode,
                onValueChange = { value ->
                    vm.dispatch(AccountSecurityIntent.InputSmsCode(value))
                },
                placeholderText = "请输入验证码",
                fontSize = 14.sp,
                maxLines = 1
            )
            // While the countdown runs the button shows the seconds left and sends nothing.
            TextButton(
                enabled = codeState.timeCountSecond <= 0,
                onClick = { vm.dispatch(AccountSecurityIntent.SendSmsCode {}) }
            ) {
                // With timeCountSecond at 45 the button reads "45s" and is disabled; at 0 or below
                // it reads "重新发送", and tapping it sends SendSmsCode with an empty callback.
                Text(if (codeState.timeCountSecond > 0) "${codeState.timeCountSecond}s" else "重新发送")
            }
        }

        // The 156dp gap fixes how far below the code row the verify button sits.
        Spacer(Modifier.height(156.dp))

        // The button is enabled only for a non-blank code, so a code made only of spaces keeps it
        // disabled; a tap dispatches VerifyPhone and leaves the result to the VM.
        TextButton(
            onClick = { vm.dispatch(AccountSecurityIntent.VerifyPhone) },
            enabled = codeState.inputSmsCode.isNotBlank(),
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
            shape = CircleShape,
            contentPadding = PaddingValues(vertical = 12.dp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            content = confirmButtonContent
        )
    }
}
