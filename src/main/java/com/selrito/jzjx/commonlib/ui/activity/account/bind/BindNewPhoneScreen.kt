/*
 * Renders the phone-binding step where the user types a new phone number, then checks it and moves
 * on to the SMS verification route. The screen reads two state flows from a BindPhoneVM scoped to
 * the passed owner, so a later screen using that owner shares the same number and countdown. Each
 * keystroke is dispatched to the view model as an intent instead of being kept in local state. The
 * next button checks the stored number, navigates, and asks for a code only when no countdown is
 * running.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.bind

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.storage.cache.ProfileCache
import com.jalrenex.lib.ui.accent4
import com.jalrenex.lib.ui.accent4Secondary
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.util.extension.isPhoneLegal
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.account.BindPhoneIntent
import com.selrito.jzjx.commonlib.vm.account.BindPhoneVM

@Composable
fun BindNewPhoneScreen(navController: NavHostController, owner: ViewModelStoreOwner) {
    // The view model is taken from the given owner rather than the nearest one, so the
    // "verify_new_sms" screen can get this same instance if it is given the same owner.
    val vm: BindPhoneVM = viewModel(viewModelStoreOwner = owner)
    // internalState only supplies mode, which picks the banner text; reading .value during
    // composition makes the screen recompose when either flow emits.
    val internalState = vm.internalState.collectAsState()
    // uiState supplies both the phone number shown in the field and verifySecond, which the button
    // uses to decide whether to request a code.
    val uiState = vm.uiState.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The cached profile is read directly on each recomposition; a null profile counts as
        // having no phone, so the banner shows.
        val userProfile = ProfileCache.userProfile
        // Tip banner shown only while the account has no phone bound
        if (userProfile?.phone.isNullOrBlank()) {
            Row (
                modifier = Modifier
                    .fillMaxWidth()
                    .background(accent4Secondary)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_tips_bell),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.Unspecified
                )
                Spacer(Modifier.width(2.dp))
                // Mode 1 shows the shorter hint that binding allows changing the password; any
                // other mode shows the longer hint about logging in with a verification code.
                Text(
                    text = if (internalState.value.mode == 1) {
                        "您还未绑定手机号，绑定后可以修改密码~"
                    } else {
                        "您还未绑定手机号，绑定后可在您忘记账号或密码的时候，直接使用验证码的方式进行登录。"
                    },
                    color = accent4,
                    fontSize = 12.sp
                )
            }
        }
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 1f and 4f weights split the row's free width, leaving the label a fifth and the
            // field four fifths.
            Text(
                text = "手机号",
                modifier = Modifier.weight(1f),
                color = fontTitleColor,
                fontSize = 14.sp
            )
            // The field shows uiState's number, not its own text, so typed input appears only
            // after the view model applies InputPhoneNumber.
            CustomTextFieldV2(
                value = uiState.value.phoneNumber,
                modifier = Modifier.weight(4f),
                onValueChange = {
                    vm.dispatch(BindPhoneIntent.InputPhoneNumber(it))
                },
                fontSize = 14.sp,
                placeholderText = "请输入手机号码",
                maxLines = 1
            )
        }
        Spacer(modifier = Modifier.height(156.dp))
        TextButton(
            onClick = {
                if (uiState.value.phoneNumber.isBlank()) {
                    ToastUtils.showShort("请输入手机号")
                    return@TextButton
                }
                if (uiState.value.phoneNumber.isPhoneLegal()) {
                    // Navigation runs before the code request, so the verify screen opens even
                    // when no new code is sent.
                    navController.navigate("verify_new_sms")
                    // Only request a new code when no countdown is running
                    if (uiState.value.verifySecond == 0) {
                        // With verifySecond at, say, 42 after an earlier send, coming back and
                        // pressing again only navigates; a request goes out once the count reaches
                        // 0.
                        vm.dispatch(BindPhoneIntent.RequestSendNewVerifyCode)
                    }
                } else {
                    // Any non-blank number that fails isPhoneLegal keeps the user on this screen.
                    ToastUtils.showShort("手机号格式错误，请重新输入")
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 0.dp),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            ),
            contentPadding = PaddingValues(horizontal = 0.dp, vertical = 12.dp),
            content = {
                Text(
                    text = "下一步", color = Color.White
                )
            }
        )
    }
}
