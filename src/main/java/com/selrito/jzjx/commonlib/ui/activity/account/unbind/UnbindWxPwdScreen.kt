/*
 * A Compose screen where the user enters their password to confirm unbinding WeChat from the
 * account. It reads all displayed values from the UnbindWxVM's uiState and sends every user action
 * back as an UnbindWxUiIntent through dispatch. Password typing, the visibility toggle and the
 * unbind button all go through the view model, so the screen keeps no state of its own.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.unbind

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.lib.ui.CustomTextField
import com.jalrenex.lib.ui.FontDescColor
import com.jalrenex.lib.ui.FontTitleColor
import com.jalrenex.lib.ui.WhiteF7
import com.jalrenex.lib.ui.clickNoRipple
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.account.UnbindWxUiIntent
import com.selrito.jzjx.commonlib.vm.account.UnbindWxVM

/**
 * 解除微信绑定-输入密码
 */
@Composable
fun UnbindWxPwdScreen(navController: NavHostController, owner: ViewModelStoreOwner) {
    // The view model is scoped to the passed owner rather than to this composable, so other
    // screens using the same owner get the same UnbindWxVM instance and its state.
    val vm = viewModel<UnbindWxVM>(owner)
    // collectAsState recomposes the screen on every uiState emission, so the field and icon always
    // show the view model's current values.
    val state by vm.uiState.collectAsState()
    val keyboardController = LocalSoftwareKeyboardController.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(WhiteF7)
            .pointerInput("keyboardHide") {
                // onPress runs at the start of any press on the column that a child does not
                // consume, so tapping empty space dismisses the keyboard. The controller can be
                // null, hence the safe call. The constant key keeps the detector from restarting
                // on recomposition.
                detectTapGestures(onPress = {
                    keyboardController?.hide()
                })
            },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Spacer(modifier = Modifier.height(12.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(Color.White)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("确认密码", modifier = Modifier.width(70.dp), color = FontTitleColor, fontSize = 14.sp)
            // This is a controlled field: each edit dispatches InputPassword with the whole new
            // text, and the field shows it only after the view model emits a state containing it.
            CustomTextField(value = state.password, onValueChange = {
                vm.dispatch(UnbindWxUiIntent.InputPassword(it))
            },
                visualTransformation = if (state.isShowPassword) VisualTransformation.None else PasswordVisualTransformation(),
                trailingIcon = {
                    Icon(
                        painter = painterResource(if (state.isShowPassword) R.drawable.ic_pwd_visible else R.drawable.ic_pwd_invisible),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .clickNoRipple {
                                // The toggle sends the negation of the current value. For example,
                                // if isShowPassword is false, it dispatches ShowPassword(true);
                                // the next state then switches the icon to ic_pwd_visible and
                                // removes the masking.
                                vm.dispatch(UnbindWxUiIntent.ShowPassword(!state.isShowPassword))
                            }, tint = Color.Unspecified
                    )
                }, placeholder = "请输入密码", fontSize = 14.sp, maxLines = 1, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password))
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text("解除微信账号的绑定，解绑后将无法继续使用此微信快速登录示例平台-教师端APP。",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = FontDescColor, fontSize = 12.sp)
        // A fixed 140dp gap places the button a set distance below the description rather than
        // pinning it to the bottom of the screen.
        Spacer(modifier = Modifier.height(140.dp))
        // UnbindWx carries no arguments. The password entered here reaches the view model only
        // through the earlier InputPassword intents held in its state.
        Button(
            onClick = {
                vm.dispatch(UnbindWxUiIntent.UnbindWx)
            },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
            contentPadding = PaddingValues(vertical = 10.dp)
        ) {
            Text("解除绑定", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.W600)
        }
    }
}
