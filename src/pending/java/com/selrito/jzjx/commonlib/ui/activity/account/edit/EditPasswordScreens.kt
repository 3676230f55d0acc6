package com.selrito.jzjx.commonlib.ui.activity.account.edit

import com.jalrenex.lib.ui.clickNoRipple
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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

import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.ui.CustomTextField
import com.jalrenex.lib.ui.fontDescColor
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF7
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.lib.util.extension.isPhoneLegal
import com.selrito.jzjx.commonlib.R

//显示当前绑定的手机号，校验后发送验证码
@Composable
fun CurrentPhoneScreen(
    phone: String,
    onSendSmsCode: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(40.dp))
        Icon(
            painter = painterResource(
                if(ClientUtil.isTeacher()) R.drawable.ic_bind_success_tch else R.drawable.ic_bind_success_stu
            ),
            contentDescription = null,
            modifier = Modifier.size(100.dp),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "您的手机号${phone}",
            color = fontTitleColor,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(modifier = Modifier.height(200.dp))
        Button(
            onClick = {
                if (phone.isBlank()) {
                    ToastUtils.showShort("未绑定手机号，请先绑定")
                } else if(phone.isPhoneLegal()) {
                    onSendSmsCode()
                } else {
                    ToastUtils.showShort("手机号格式错误，请绑定正确的手机号")
                }
            },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            ),
            contentPadding = PaddingValues(
                vertical = 10.dp
            )
        ) {
            Text(
                text = "验证手机号",
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}


//输入新的密码
@Composable
fun NewPasswordScreen(
    password: String,
    passwordAgain: String,
    isShowPassword: Boolean,
    onInputPassword: (String) -> Unit,
    onInputPasswordAgain: (String) -> Unit,
    onShowPassword: (Boolean) -> Unit,
    onBtnConfirm: () -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(whiteF7)
            .pointerInput("keyboardHide") {
                detectTapGestures(onPress = {
                    keyboardController?.hide()
                })
            }
    ) {
        Spacer(modifier = Modifier.height(12.dp))
        //输入新密码
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(Color.White)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = "新密码",
                modifier = Modifier.width(70.dp),
                color = fontTitleColor,
                fontSize = 14.sp,
            )
            CustomTextField(
                value = password,
                onValueChange = { onInputPassword.invoke(it) },
                visualTransformation = if (isShowPassword) VisualTransformation.None else PasswordVisualTransformation(),
                hint = "请输入新密码",
                fontSize = 14.sp,
                maxLines = 1,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password
                ),
            )
        }
        HorizontalDivider()
        //再次输入新密码
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .background(Color.White)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = "确认密码",
                modifier = Modifier.width(70.dp),
                color = fontTitleColor,
                fontSize = 14.sp,
            )
            CustomTextField(
                value = passwordAgain,
                onValueChange = { onInputPasswordAgain.invoke(it) },
                hint = "请再次输入新密码",
                fontSize = 14.sp,
                maxLines = 1,
                visualTransformation = if (isShowPassword) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password
                ),
                trailingIcon = {
                    Icon(
                        painter = painterResource(
                            if (isShowPassword) R.drawable.ic_pwd_visible else R.drawable.ic_pwd_invisible
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(16.dp)
                            .clickNoRipple {
                                onShowPassword(!isShowPassword)
                            },
                        tint = Color.Unspecified
                    )
                },
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "密码长度为6-16位，需要包含字母和数字",
            modifier = Modifier.padding(horizontal = 16.dp),
            color = fontDescColor,
            fontSize = 12.sp,

        )
        Spacer(modifier = Modifier.height(44.dp))
        //确认修改密码
        Button(
            onClick = { onBtnConfirm() },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            ),
            contentPadding = PaddingValues(
                vertical = 10.dp
            )
        ) {
            Text(
                text = "修改密码",
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}


//密码找回下输入账号
@Composable
fun AccountScreen(
    account: String,
    onInputAccount: (String) -> Unit,
    onBtnConfirm: () -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
            .pointerInput("keyboardHide") {
                detectTapGestures(onPress = {
                    keyboardController?.hide()
                })
            }
    ) {
        Spacer(modifier = Modifier.weight(1f))
        Text(
            text = "找回密码",
            color = fontTitleColor,
            fontSize = 20.sp,

        )
        Spacer(modifier = Modifier.height(60.dp))
        Column {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Icon(
                    painter = painterResource(
                        if(ClientUtil.isTeacher()) R.drawable.ic_account_tch else R.drawable.ic_account_stu
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                    tint = Color.Unspecified
                )
                Text(
                    text = "账号",
                    color = fontTitleColor
                )
                CustomTextField(
                    hint = "请输入账号",
                    fontSize = 14.sp,
                    value = account,
                    onValueChange = { onInputAccount.invoke(it) },
                    maxLines = 1,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password
                    ),
                )
            }
            Spacer(modifier = Modifier.height(16.dp))
            HorizontalDivider()
        }
        Spacer(modifier = Modifier.height(136.dp))
        Button(
            onClick = {
                if(account.isBlank()) {
                    ToastUtils.showShort("请输入账号")
                } else {
                    onBtnConfirm()
                }
            },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            ),
            contentPadding = PaddingValues(
                vertical = 10.dp
            )
        ) {
            Text(
                text = "下一步",
                color = Color.White,
                fontSize = 16.sp
            )
        }
        Spacer(modifier = Modifier.weight(2f))
    }
}

//密码找回下确认账号绑定的手机号
@Composable
fun AccountPhoneScreen(
    phoneNumber: String,
    inputPhoneNumber: String,
    onInput: (String) -> Unit,
    onBtnConfirm: () -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
            .pointerInput("keyboardHide") {
                detectTapGestures(onPress = {
                    keyboardController?.hide()
                })
            }
    ) {
        Spacer(modifier = Modifier.height(40.dp))
        Text(
            text = "确认手机号",
            color = fontTitleColor,
            fontSize = 20.sp,

        )
        //隐藏手机号前7位
        Text(
            text = phoneNumber.mapIndexed { index, c ->
                if(index < 7) "*"
                else c.toString()
            }.joinToString(""),
        )
        Spacer(modifier = Modifier.height(40.dp))
        CustomTextField(
            hint = "请输入完整的手机号",
            fontSize = 14.sp,
            value = inputPhoneNumber,
            onValueChange = { onInput.invoke(it) },
            maxLines = 1,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number
            ),
        )
        HorizontalDivider()
        Spacer(modifier = Modifier.height(80.dp))
        Button(
            onClick = {
                if(phoneNumber == inputPhoneNumber) {
                    onBtnConfirm()
                } else {
                    ToastUtils.showShort("手机号输入错误")
                }
            },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth(),
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.primary
            ),
            contentPadding = PaddingValues(
                vertical = 10.dp
            )
        ) {
            Text(
                text = "下一步",
                color = Color.White,
                fontSize = 16.sp
            )
        }
    }
}
