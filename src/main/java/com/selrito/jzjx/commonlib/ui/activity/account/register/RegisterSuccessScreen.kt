/*
 * Shows the page reached when registration finds the student account already registered, with the
 * bound phone number and account read from RegisterVM state. The screen and both text helpers each
 * get RegisterVM through the same passed ViewModelStoreOwner, so all three read one state flow and
 * dispatch to one instance. In the first paragraph, one underlined link finishes the activity or
 * calls OfflineUtil.exitToLogin and the other calls exitToLogin(false). The second paragraph's
 * link dispatches ForgetPassword to the view model, and the bottom button finishes the activity.
 */
package com.selrito.jzjx.commonlib.ui.activity.account.register

import androidx.activity.ComponentActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.fontContentColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.OfflineUtil
import com.jalrenex.lib.util.extension.invisiblePhone
import com.selrito.jzjx.commonlib.drive.account.RegisterUiBehavior
import com.selrito.jzjx.commonlib.vm.account.RegisterVM

/**
 * A page to tell the register success.
 */
@Composable
fun RegisterSuccessScreen(owner: ViewModelStoreOwner) {
    val context = LocalContext.current
    // Scoping to owner instead of the nearest default owner is what lets this page share the
    // RegisterVM instance the registration flow used; a different owner would give a separate
    // instance.
    val viewModel: RegisterVM = viewModel(viewModelStoreOwner = owner)
    val uiState by viewModel.uiState.collectAsState()

    // Remembered so the scroll position survives recomposition; the column scrolls when its
    // content is taller than the screen.
    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp).verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(16.dp))

        // The image resource is chosen from ClientUtil.isTeacher on each composition.
        Image(painter = painterResource(
            if (ClientUtil.isTeacher) R.drawable.ic_bind_success_tch else R.drawable.ic_bind_success_stu
        ), contentDescription = null, modifier = Modifier.size(80.dp))

        Spacer(Modifier.height(8.dp))

        Text("账号已被注册", color = fontTitleColor, fontSize = 20.sp, fontWeight = FontWeight.Medium)

        Spacer(Modifier.height(20.dp))

        // Account login finishes the hosting activity when the context is a ComponentActivity and
        // falls back to OfflineUtil.exitToLogin() otherwise; phone login always calls
        // exitToLogin(false).
        ClickTextPart1(modifier = Modifier.fillMaxWidth(), owner = owner,
            onAccountLogin = {
                if (context is ComponentActivity) {
                    context.finish()
                } else {
                    OfflineUtil.exitToLogin()
                }
            },
            onPhoneLogin = {
                OfflineUtil.exitToLogin(false)
            })

        Spacer(Modifier.height(8.dp))

        // The forgot-password tap is not handled here but dispatched to the view model as a
        // RegisterUiBehavior.
        ClickTextPart2(modifier = Modifier.fillMaxWidth(), owner = owner, onForget = {
            viewModel.dispatch(RegisterUiBehavior.ForgetPassword)
        })

        Spacer(Modifier.height(40.dp))

        // The button only finishes the activity; if the context is not a ComponentActivity the tap
        // does nothing.
        Button(onClick = {
            if (context is ComponentActivity) {
                context.finish()
            }
        }, modifier = Modifier.fillMaxWidth(), shape = CircleShape,
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
            contentPadding = PaddingValues(vertical = 10.dp)
        ) {
            Text("返回")
        }
    }
}

/**
 * 第一段款字
 */
@Composable
private fun ClickTextPart1(
    modifier: Modifier = Modifier,
    owner: ViewModelStoreOwner,
    onAccountLogin: () -> Unit,
    onPhoneLogin: () -> Unit
) {
    // Resolves the same owner-scoped RegisterVM as the parent screen, so the phone number and
    // account shown here recompose when its state changes.
    val viewModel: RegisterVM = viewModel(viewModelStoreOwner = owner)
    val uiState by viewModel.uiState.collectAsState()

    // Each link span carries a string annotation; the click handler looks up its tag, and the
    // empty value is never read.
    val annotatedText = buildAnnotatedString {
        append("该学生账号已被注册！\n")
        append("已绑定手机号码：")
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
            // The phone number passes through invisiblePhone before display, while the account
            // below is appended unchanged.
            append(uiState.phoneNumber.invisiblePhone())
        }
        append("。该学生账号为：")
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
            append(uiState.account)
        }
        append("，可通过该 ")
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary,
            textDecoration = TextDecoration.Underline)
        ) {
            // pushStringAnnotation and pop must bracket just the link text so the annotation
            // covers only those characters; without pop the accountLogin range would extend over
            // all later text.
            pushStringAnnotation("accountLogin", "")
            append("账号直接登录")
            pop()
        }
        append(" 或返回登录页通过绑定的手机号码选择 ")
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary,
            textDecoration = TextDecoration.Underline)
        ) {
            pushStringAnnotation("phoneLogin", "")
            append("短信验证码登录")
            pop()
        }
        append(" 方式进行登录！")
    }

    // Base style for the whole paragraph; the span styles override only colour and decoration, so
    // size, spacing and line height come from here.
    val textStyle = TextStyle(color = fontContentColor, fontSize = 14.sp,
        letterSpacing = 1.sp, lineHeight = 22.sp)

    // The handler gets the tapped character offset, and a zero-width query at that offset returns
    // the annotations covering it. A tap on any character of the account link yields one
    // annotation and calls onAccountLogin; a tap on plain text matches neither tag.
    ClickableText(annotatedText, modifier = modifier, style = textStyle) { offset ->
        annotatedText.getStringAnnotations("accountLogin", offset, offset).let {
            if (it.isNotEmpty()) {
                onAccountLogin()
            }
        }
        // The two tags are checked separately, but their ranges do not overlap, so at most one
        // callback runs per tap.
        annotatedText.getStringAnnotations("phoneLogin", offset, offset).let {
            if (it.isNotEmpty()) {
                onPhoneLogin()
            }
        }
    }
}

/**
 * 第二段款字
 */
@Composable
private fun ClickTextPart2(
    modifier: Modifier = Modifier,
    owner: ViewModelStoreOwner,
    onForget: () -> Unit
) {
    val viewModel: RegisterVM = viewModel(viewModelStoreOwner = owner)
    val uiState by viewModel.uiState.collectAsState()

    // A single link span, bracketed with push and pop the same way as in ClickTextPart1.
    val annotatedText = buildAnnotatedString {
        append("默认初始密码为：123456，若修改过初始密码，")
        append("则使用修改后的密码进行登录。")
        append("若忘记密码请点击 ")
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary,
            textDecoration = TextDecoration.Underline)
        ) {
            pushStringAnnotation("forgetPassword", "")
            append("忘记密码")
            pop()
        }
        append(" 找回。")
    }

    val textStyle = TextStyle(color = fontContentColor, fontSize = 14.sp,
        letterSpacing = 1.sp, lineHeight = 22.sp)

    // Only a tap inside the forgetPassword range gives a non-empty list and calls onForget.
    ClickableText(annotatedText, modifier = modifier, style = textStyle) { offset ->
        annotatedText.getStringAnnotations("forgetPassword", offset, offset).let {
            if (it.isNotEmpty()) {
                onForget()
            }
        }
    }
}
