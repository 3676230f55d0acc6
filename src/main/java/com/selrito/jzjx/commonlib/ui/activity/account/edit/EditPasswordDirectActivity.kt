/*
 * Shows a form where the user types a new password twice and confirms it. Each keystroke and tap
 * in PwdLayout is sent to EditPwdDirectVM through dispatch. The view model's inputState then flows
 * back and redraws the fields, the loading dialog and the success dialog. The screen has two entry
 * modes: start, optionally through a result launcher, and startRegister, which adds extras that
 * onCreate reads to put the view model into register mode. Notices sent on the view model's
 * uiNotification channel either leave for the main screen or show an error toast.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.state.LoadingState
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.dialog.EditPwdSuccessDialog
import com.jalrenex.lib.ui.dialog.LoadingDialog
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.ui.wrapper.CustomTextFieldV2
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.OfflineUtil
import com.selrito.jzjx.commonlib.drive.account.EditPwdDirectIntent
import com.selrito.jzjx.commonlib.vm.account.EditPwdDirectVM
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * 直接输入密码来修改用户密码
 *
 * @see EditPwdDirectVM
 */
class EditPasswordDirectActivity : ComposeActivity() {
    /**
     * Both builders open the same activity; only startRegister writes the extras that onCreate
     * later checks.
     */
    companion object {
        /**
         * 启动  Activity
         * @param launcher 如果需要回调，请使用 [registerForActivityResult] 注册一个 [ActivityResultLauncher]
         */
        fun start(
            context: Context?,
            launcher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(context, EditPasswordDirectActivity::class.java)
            // launch returns Unit, so the elvis branch runs only when launcher is null. With a
            // launcher the caller receives the result; without one it is a plain start. If both
            // launcher and context are null, nothing is started.
            launcher?.launch(intent) ?: context?.startActivity(intent)
        }

        /**
         * 注册用户
         */
        fun startRegister(
            context: Context?,
            account: String
        ) {
            val intent = Intent(context, EditPasswordDirectActivity::class.java)
            // These keys must match the strings read in onCreate. This path never uses a launcher,
            // so no caller receives the RESULT_OK set later.
            intent.putExtra("isRegister", true)
            intent.putExtra("account", account)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            val context = LocalContext.current
            // Passing the activity as owner scopes the view model to this activity, so one
            // instance backs every recomposition.
            val vm = viewModel<EditPwdDirectVM>(this)
            // Every new inputState value recomposes the rows, the loading dialog and the success
            // dialog below.
            val inputState by vm.inputState.collectAsState()
            // Stays false until the lifecycle effect reads the intent; the back handler reads the
            // current value when clicked.
            val isRegister = remember {
                mutableStateOf(false)
            }
            // For a plain start both extras are absent, so isRegister stays false and account is
            // null.
            LifecycleEventEffect(Lifecycle.Event.ON_CREATE) {
                isRegister.value = intent.getBooleanExtra("isRegister", false)
                val account = intent.getStringExtra("account")
                // Logged only in debug builds.
                if (ClientUtil.isDebug()) Log.i(
                    "RegisterWTF",
                    "${isRegister.value} ${account}"
                )
                if (isRegister.value) {
                    // initRegister runs only for a register launch with a non-blank account; for
                    // example, an account of "  " is skipped. The !! cannot fail because a string
                    // that is not null-or-blank is not null.
                    if (account.isNullOrBlank().not()) {
                        vm.initRegister(account!!)
                    }
                }
            }
            // Keyed on the channel object, so collection starts once per channel. receiveAsFlow
            // lets only one collector receive each notice. Behavior 0 leaves for the main screen,
            // 1 shows notice.msg as an error toast, and any other value is ignored.
            LaunchedEffect(vm.uiNotification) {
                vm.uiNotification.receiveAsFlow().collect { notice ->
                    when (notice.behavior) {
                        0 -> {
                            OfflineUtil.exitToMain()
                        }

                        1 -> {
                            ToastCompose.showErrorShort(context, notice.msg)
                        }
                    }
                }
            }
            // 界面布局
            JZJXScaffold {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .navigationBarsPadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // In register mode, back leaves for the main screen instead of finishing, so
                    // the user does not return to the screen that launched this one.
                    TitleBar(
                        title = "修改密码",
                        onBack = {
                            if (isRegister.value) {
                                OfflineUtil.exitToMain()
                            } else {
                                finish()
                            }
                        }
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    // This row passes false, so it draws no eye icon. It still reads the shared
                    // isShowPassword flag, so the toggle on the confirm row reveals or masks both
                    // rows at once.
                    PwdLayout(
                        "新密码",
                        "请输入新密码",
                        inputState.password,
                        inputState.isShowPassword,
                        false,
                        onShowPassword = {
                            vm.dispatch(EditPwdDirectIntent.ShowPassword(it))
                        },
                        onInputPassword = { password ->
                            vm.dispatch(EditPwdDirectIntent.InputPwd(password))
                        }
                    )
                    HorizontalDivider()
                    // Only this row carries the eye icon; its input is stored separately as
                    // passwordAgain.
                    PwdLayout(
                        "确认密码",
                        "请再次输入新密码",
                        inputState.passwordAgain,
                        inputState.isShowPassword,
                        true,
                        onShowPassword = {
                            vm.dispatch(EditPwdDirectIntent.ShowPassword(it))
                        },
                        onInputPassword = { password ->
                            vm.dispatch(EditPwdDirectIntent.InputPwdAgain(password))
                        }
                    )
                    // This screen only caps input length, in PwdLayout; the 6-16 and
                    // letters-and-digits rule in this text is not checked here.
                    Text(
                        text = "密码长度为6-16位，需要包含字母和数字",
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp,
                            bottom = 28.dp
                        ),
                        color = fontDescColor,
                        fontSize = 12.sp
                    )
                    // Only dispatches Confirm; checking and submitting the two inputs is left to
                    // the view model, and the loading dialog follows its loadingState.
                    TextButton(
                        onClick = {
                            vm.dispatch(EditPwdDirectIntent.Confirm)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 30.dp),
                        contentPadding = PaddingValues(vertical = 12.dp),
                        shape = CircleShape,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.primary
                        )
                    ) {
                        Text(text = "确定", fontSize = 16.sp, fontWeight = FontWeight.Normal)
                    }
                    // 弹窗
                    LoadingDialog(
                        inputState.loadingState == LoadingState.LOADING
                    )
                }
                // Sits outside the Column but inside the scaffold and shows the new password.
                // Dismissing it dispatches ExitToLogin rather than just hiding it.
                EditPwdSuccessDialog(
                    isShow = inputState.isShowDialog,
                    password = inputState.password,
                    onDismiss = {
                        vm.dispatch(EditPwdDirectIntent.ExitToLogin)
                    }
                )
            }
            // Runs on every recomposition, not only once. The result is RESULT_OK with mode
            // "password" once the new password is accepted; backing out before that leaves the
            // caller's launcher with RESULT_CANCELED.
            if (inputState.isShowDialog) setResult(RESULT_OK, Intent().apply {
                putExtra("mode", "password")
            })
        }
    }

    /**
     * A stateless row: the shown value always comes from the caller. Edits are only reported
     * upward, so the field changes only when the view model publishes the new text.
     */
    @Composable
    private fun PwdLayout(
        title: String,
        hint: String,
        password: String,
        isShowPassword: Boolean,
        isShowPasswordBtn: Boolean,
        onShowPassword: (isShow: Boolean) -> Unit,
        onInputPassword: (password: String) -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White)
                .padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With weights 1 and 4, the title gets one fifth of the width left after the 12 dp
            // gap, and the field gets four fifths.
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = fontTitleColor,
                fontSize = 14.sp
            )
            CustomTextFieldV2(
                modifier = Modifier.weight(4f),
                value = password,
                onValueChange = {
                    if (it.length < 20) {
                        // Edits of 20 or more characters are dropped entirely rather than cut
                        // short. For example, pasting 25 characters leaves the field as it was, so
                        // at most 19 characters get through.
                        onInputPassword(it)
                    }
                },
                visualTransformation = if (isShowPassword) {
                    // Shown passwords render as plain text; otherwise PasswordVisualTransformation
                    // masks each character.
                    VisualTransformation.None
                } else {
                    PasswordVisualTransformation()
                },
                trailingIcon = {
                    if (isShowPasswordBtn) {
                        // Drawn only when isShowPasswordBtn is true. The drawable reflects the
                        // current flag, and a tap reports the inverted flag, so the view model
                        // decides the new state.
                        Icon(
                            painterResource(
                                id = if (isShowPassword) {
                                    R.drawable.ic_pwd_visible
                                } else {
                                    R.drawable.ic_pwd_invisible
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .size(16.dp)
                                .clickable(
                                    interactionSource = remember {
                                        // Remembered so the source survives recomposition. With
                                        // indication null, the tap shows no ripple.
                                        MutableInteractionSource()
                                    },
                                    indication = null,
                                    onClick = {
                                        onShowPassword(isShowPassword.not())
                                    }
                                ),
                            tint = Color.Unspecified
                        )
                    }
                },
                placeholderText = hint,
                fontSize = 14.sp,
                maxLines = 1
            )
        }
    }
}
