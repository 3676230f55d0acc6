/*
 * Runs the login screen. onCreate sets up LoginVM from the intent, starts the SMS countdown and
 * the notice request, then hands drawing to LoginScreen. Every field, toggle and button dispatches
 * a LoginUiBehavior to the view model. The screen redraws only from the three state flows it
 * collects, so typed text appears once the view model has stored it. A login dispatch carries
 * onError, onVerify and onSuccess, which the view model calls back to toast, open the phone check
 * or go home. Dialogs appear while their state flag is set and clear it through another dispatch.
 */
package com.selrito.jzjx.teacher.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.enums.LoginDef
import com.jalrenex.lib.network.HttpConstants
import com.jalrenex.lib.storage.SettingPreferences
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.WebActivityV2
import com.jalrenex.lib.ui.account.AccountSecurityActivity
import com.jalrenex.lib.ui.account.AccountSecurityDialog
import com.jalrenex.lib.ui.toast.ToastCompose
import com.selrito.jzjx.commonlib.drive.LoginUiBehavior
import com.selrito.jzjx.commonlib.ui.activity.account.edit.EditPasswordDirectActivity
import com.selrito.jzjx.commonlib.ui.activity.account.forget.ForgetPasswordActivity
import com.selrito.jzjx.commonlib.ui.home.HomeActivity
import com.selrito.jzjx.commonlib.vm.LoginVM
import kotlinx.coroutines.launch

/**
 * 登录：账号密码或手机验证码（mode 0 / 1），微信登录，隐私政策同意。业务都在 [LoginVM]。
 */
class LoginActivity : ComposeActivity() {

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context ?: return
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Login is where an expired session ends up, so it shows no offline dialog itself.
        isShowOfflineDialog = false
        // Scoped to this activity through ViewModelProvider, so the same LoginVM and its typed
        // state outlive a rotation.
        val vm = ViewModelProvider(this)[LoginVM::class.java]
        // OfflineUtil.gotoLogin passes "mode" and, when known, "account"; otherwise the last typed
        // account is filled in.
        val account = intent.getStringExtra("account")
        // Without a "mode" extra the screen opens on account and password. A missing account
        // starts as an empty string.
        vm.init(intent.getIntExtra("mode", LoginDef.MODE_ACCOUNT_PASSWORD), account ?: "")
        // Runs only when the intent brought no account, so an account passed in is not replaced by
        // the remembered one.
        if (account == null) {
            vm.autoInputAccount()
        }
        // The countdown starts from the SMS send time kept in SettingPreferences. While
        // state.countDown is above zero, the send button stays disabled.
        vm.dispatch(LoginUiBehavior.StartSmsCodeTimer(SettingPreferences.instance().lastSmsVerifyTime))
        vm.dispatch(LoginUiBehavior.RequestNotice)
        setContent {
            InitSystemBar()
            LoginScreen(vm)
        }
    }

    /**
     * Passed by reference in every login behavior, so errors the view model reports surface as a
     * short toast.
     */
    private fun onError(message: String) {
        ToastCompose.showShort(this, message)
    }

    private fun onVerify(mode: Int) {
        // 1: the account has no phone yet, 2: a new device or an old phone check needs an SMS code
        if (mode == 1) {
            AccountSecurityActivity.startBindPhone(this)
        } else {
            AccountSecurityActivity.startVerifyPhone(this)
        }
    }

    /**
     * Home is started before finish, so back from home does not return here.
     */
    private fun onSuccess() {
        HomeActivity.start(this)
        finish()
    }

    /**
     * Phone and WeChat get their own behaviors. Any other value, account mode included, falls back
     * to account and password login. All three share the same callbacks.
     */
    private fun login(vm: LoginVM, mode: Int) {
        val behavior = when (mode) {
            LoginDef.MODE_PHONE -> LoginUiBehavior.LoginPhone(::onError, ::onVerify, ::onSuccess)
            LoginDef.MODE_WECHAT -> LoginUiBehavior.LoginWX(::onError, ::onVerify, ::onSuccess)
            else -> LoginUiBehavior.LoginAccount(::onError, ::onVerify, ::onSuccess)
        }
        vm.dispatch(behavior)
    }

    /**
     * collectAsState makes any emission of uiState, noticeState or securityState recompose the
     * screen. The column holds the form, and the dialogs after it are drawn over it while their
     * flags are set.
     */
    @Composable
    private fun LoginScreen(vm: LoginVM) {
        val context = LocalContext.current
        val state by vm.uiState.collectAsState()
        val notice by vm.noticeState.collectAsState()
        val security by vm.securityState.collectAsState()

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp, vertical = 48.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(text = if (state.mode == LoginDef.MODE_PHONE) "验证码登录" else "账号登录", fontSize = 24.sp)
            // Phone mode shows phone and code fields; every other mode shows account and password.
            if (state.mode == LoginDef.MODE_PHONE) {
                OutlinedTextField(
                    value = state.phone,
                    onValueChange = { vm.dispatch(LoginUiBehavior.InputPhone(it)) },
                    label = { Text("手机号") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    modifier = Modifier.fillMaxWidth()
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = state.smsCode,
                        onValueChange = { vm.dispatch(LoginUiBehavior.InputSmsCode(it)) },
                        label = { Text("验证码") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        modifier = Modifier.weight(1f)
                    )
                    // Enabled only at countDown 0. While counting, the label shows the seconds
                    // left, so 42 gives "42s".
                    TextButton(
                        enabled = state.countDown == 0,
                        onClick = { vm.dispatch(LoginUiBehavior.SendSmsCode) }
                    ) {
                        Text(if (state.countDown > 0) "${state.countDown}s" else "获取验证码")
                    }
                }
            } else {
                OutlinedTextField(
                    value = state.account,
                    onValueChange = { vm.dispatch(LoginUiBehavior.InputAccount(it)) },
                    label = { Text("账号") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                // Masked unless state.isShowPassword is set. The trailing button dispatches the
                // flip, and its label follows the flag.
                OutlinedTextField(
                    value = state.password,
                    onValueChange = { vm.dispatch(LoginUiBehavior.InputPassword(it)) },
                    label = { Text("密码") },
                    singleLine = true,
                    visualTransformation = if (state.isShowPassword) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    trailingIcon = {
                        TextButton(onClick = { vm.dispatch(LoginUiBehavior.ToggleShowPassword) }) {
                            Text(if (state.isShowPassword) "隐藏" else "显示")
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Shows state.isAgreePolicy and only dispatches a toggle, so the tick changes once
                // the view model flips the flag.
                Checkbox(
                    checked = state.isAgreePolicy,
                    onCheckedChange = { vm.dispatch(LoginUiBehavior.ToggleAgreePolicy) }
                )
                Text("已阅读同意", fontSize = 13.sp)
                PolicyLinks()
            }
            // Disabled while state.loading, so a second tap cannot start a login that overlaps the
            // first. The mode is read at tap time, so a switch made just before the tap is
            // honoured.
            Button(
                enabled = !state.loading,
                onClick = { login(vm, state.mode) },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("登录")
            }
            if (state.loading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Re-runs init with the other mode and the current account, so the typed account
                // carries over. Any mode other than phone switches to phone.
                TextButton(onClick = { vm.init(if (state.mode == LoginDef.MODE_PHONE) LoginDef.MODE_ACCOUNT_PASSWORD else LoginDef.MODE_PHONE, state.account) }) {
                    Text(if (state.mode == LoginDef.MODE_PHONE) "账号登录" else "验证码登录")
                }
                TextButton(onClick = { ForgetPasswordActivity.start(context) }) {
                    Text("忘记密码")
                }
                // Registration only shows a hint dialog; nothing is sent.
                TextButton(onClick = { vm.dispatch(LoginUiBehavior.ShowRegisterHint(true)) }) {
                    Text("注册")
                }
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Dispatches LoginWX directly rather than through login, with the same three
            // callbacks.
            TextButton(
                onClick = { vm.dispatch(LoginUiBehavior.LoginWX(::onError, ::onVerify, ::onSuccess)) },
                modifier = Modifier.align(Alignment.CenterHorizontally)
            ) {
                Text("微信登录")
            }
        }

        // Each dialog below is composed only while its flag is true. Its buttons or dismissal
        // dispatch the behavior that lowers that flag.
        if (state.showPolicyDialog) {
            PolicyDialog(vm)
        }
        if (state.showAgreeDialog) {
            // the login that asked for consent (LoginDef.mode: 0 account, 1 phone, 2 WeChat) goes on
            AgreeDialog(vm, LoginDef.mode)
        }
        if (state.showRegisterHint) {
            HintDialog("账号由学校统一开通，请联系学校管理员") {
                vm.dispatch(LoginUiBehavior.ShowRegisterHint(false))
            }
        }
        if (state.showLoginHint) {
            HintDialog("登录失败，请确认手机号已绑定账号且验证码正确") {
                vm.dispatch(LoginUiBehavior.ShowLoginHint(false))
            }
        }
        // The notice text comes from the request dispatched in onCreate.
        if (notice.showDialog) {
            HintDialog(notice.notice) {
                vm.dispatch(LoginUiBehavior.ShowNoticeDialog(false))
            }
        }
        // Always in the tree and shown by isShow. Both buttons hide it first; confirming then
        // leaves the login for the direct password change screen.
        AccountSecurityDialog(
            mode = security.type,
            isShow = security.showDialog,
            message = security.message,
            onCancel = {
                vm.dispatch(LoginUiBehavior.ShowSecurity(false))
                // Putting the change off still logs in: the token that the check cleared is saved
                // again first.
                vm.dispatch(LoginUiBehavior.NotEditPwd {
                    // lifecycleScope ties the launched work to this activity, so it is cancelled
                    // if the activity is destroyed first.
                    lifecycleScope.launch { saveTokenAndEnterHome() }
                })
            },
            onConfirm = {
                vm.dispatch(LoginUiBehavior.ShowSecurity(false))
                EditPasswordDirectActivity.start(context)
            }
        )
    }

    /**
     * Emits two buttons with no layout of its own, so every caller places it inside a Row. Each
     * button opens its policy page in WebActivityV2 under a title.
     */
    @Composable
    private fun PolicyLinks() {
        val context = LocalContext.current
        TextButton(onClick = { WebActivityV2.start(context, "隐私政策", HttpConstants.getUrlPrivacyPolicy()) }) {
            Text("《隐私政策》", fontSize = 13.sp, color = Color(0xFF7B9CC7))
        }
        TextButton(onClick = { WebActivityV2.start(context, "用户协议", HttpConstants.getUrlUserAgreement()) }) {
            Text("《用户协议》", fontSize = 13.sp, color = Color(0xFF7B9CC7))
        }
    }

    /**
     * First start: the policies must be accepted before the app is used; declining leaves it.
     */
    @Composable
    private fun PolicyDialog(vm: LoginVM) {
        // The modifier comes from clickInterval, an extension declared inside this object's type,
        // so it is only reachable through with(agree). The decline handler is wrapped the same way
        // with the same arguments.
        val agree = AgreeClickInterval(true, null, Role.Button, 500) {
            vm.dispatch(LoginUiBehavior.PolicyAgree)
        }
        // The refusal is dispatched before finish closes the activity.
        val decline = DeclineClickInterval(true, null, Role.Button, 500) {
            vm.dispatch(LoginUiBehavior.PolicyDecline)
            finish()
        }
        // An empty onDismissRequest keeps back presses and outside taps from closing the dialog,
        // so one of the two choices must be made.
        AlertDialog(
            onDismissRequest = {},
            title = { Text("用户协议与隐私政策") },
            text = {
                Column {
                    Text("请阅读并同意《用户协议》和《隐私政策》后使用本应用。")
                    Row { PolicyLinks() }
                }
            },
            confirmButton = {
                Text("同意", modifier = with(agree) { Modifier.clickInterval() }.padding(12.dp))
            },
            dismissButton = {
                Text("不同意", modifier = with(decline) { Modifier.clickInterval() }.padding(12.dp))
            }
        )
    }

    /**
     * Login was tapped without consent: agreeing here goes on with the same login.
     */
    @Composable
    private fun AgreeDialog(vm: LoginVM, mode: Int) {
        // The × and a tap outside both dispatch the same hide, leaving the login undone.
        // Confirming hides the dialog, dispatches agreement and only then repeats login with the
        // mode passed in.
        val dismiss = DismissClickNoRipple { vm.dispatch(LoginUiBehavior.ShowAgreeDialog(false)) }
        AlertDialog(
            onDismissRequest = { vm.dispatch(LoginUiBehavior.ShowAgreeDialog(false)) },
            title = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("温馨提示", modifier = Modifier.weight(1f))
                    Text("×", fontSize = 20.sp, modifier = with(dismiss) { Modifier.clickNoRipple() })
                }
            },
            text = {
                Column {
                    Text("登录前请阅读并同意")
                    Row { PolicyLinks() }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        vm.dispatch(LoginUiBehavior.ShowAgreeDialog(false))
                        vm.dispatch(LoginUiBehavior.PolicyAgree)
                        login(vm, mode)
                    },
                    content = ComposableSingletonsLoginActivity.agreeButtonContent
                )
            }
        )
    }

    /**
     * Shared by the register, login failure and notice hints. The button and an outside tap call
     * the same onDismiss, which each caller uses to clear its own flag.
     */
    @Composable
    private fun HintDialog(message: String, onDismiss: () -> Unit) {
        AlertDialog(
            onDismissRequest = onDismiss,
            text = { Text(message) },
            confirmButton = {
                TextButton(onClick = onDismiss) { Text("知道了") }
            }
        )
    }
}
