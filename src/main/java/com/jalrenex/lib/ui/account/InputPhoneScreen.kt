/*
 * Shows the phone-number step of the account-security flow, with all input state held in
 * AccountSecurityVM. The screen collects the view model's inputPhoneState and shows it in the text
 * field. Each edit and the send button go back to the view model as intents through dispatch.
 * Moving to the SMS step depends on the view model running the callback carried by SendSmsCode,
 * which pushes AccountNav.SmsVerify onto the given back stack. A banner row appears only when the
 * cached user profile has no usable phone number.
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
import androidx.compose.foundation.layout.width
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
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.NavKey
import com.jalrenex.lib.driver.AccountSecurityIntent
import com.jalrenex.lib.nav.AccountNav
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.Accent4Secondary
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.vm.AccountSecurityVM
import com.jalrenex.lib.vm.LocalAccountNav
import com.jalrenex.lib.vm.LocalAccountSecurityVM

/**
 * The stack defaults to LocalAccountNav and the view model comes from LocalAccountSecurityVM, so
 * both composition locals must be provided above this screen unless a stack is passed in.
 */
@Composable
fun InputPhoneScreen(
    stack: NavBackStack<NavKey> = LocalAccountNav.current
){

    val vm: AccountSecurityVM = LocalAccountSecurityVM.current

    // Each new inputPhoneState value recomposes the screen, and the text field shows only what the
    // view model has stored.
    val state by vm.inputPhoneState.collectAsState()

    //页面本身
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        val phone = ProfileCache.userProfile?.phone
        // A null, empty or whitespace-only phone such as "  " counts as not bound and shows the
        // banner below.
        val isPhoneBound = phone != null && phone.isNotBlank()
        if(!isPhoneBound){
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Accent4Secondary)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.width(2.dp))
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth().background(Color.White).padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ){
            Text("手机号", style = MaterialTheme.typography.titleMedium)
            // The field is controlled. Typed text reaches the screen only after the view model
            // handles InputPhone and publishes it back in state.inputPhone.
            CustomTextFieldV2(
                modifier = Modifier.weight(1f),
                value = state.inputPhone,
                onValueChange = { value ->
                    vm.dispatch(AccountSecurityIntent.InputPhone(value))
                },
                placeholderText = "请输入手机号码",
                fontSize = 14.sp,
                maxLines = 1
            )
        }

        Spacer(Modifier.height(156.dp))

        //发送短信验证码，成功后进入短信验证页
        TextButton(
            onClick = {
                vm.dispatch(AccountSecurityIntent.SendSmsCode{
                    // The stack grows by one only when the view model runs this callback. The
                    // click itself never navigates.
                    stack.add(AccountNav.SmsVerify)
                })
            },
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
            shape = CircleShape,
            contentPadding = PaddingValues(vertical = 12.dp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp)
        ) {
            Text("验证手机号")
        }

    }

}
