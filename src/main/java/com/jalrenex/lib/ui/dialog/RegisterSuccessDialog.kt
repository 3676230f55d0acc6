/*
 * Shows a modal card that reports a finished registration: a header image with a title, a line
 * naming the school, the account and password in pill-shaped rows, and two action buttons. The
 * caller owns visibility through isShow, and the dialog cannot be closed by back press or outside
 * tap. So the caller's onEditPassword and onBackMain handlers must set isShow to false, or the
 * dialog stays on screen.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.jalrenex.lib.R
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.whiteF9

/**
 * 注册成功对话框展示
 * @param isShow Boolean 是否展示
 * @param account String 账号
 * @param password String 密码
 * @param schoolName String 学校名称
 * @param onDismiss Function0<Unit> 关闭回调
 * @param onEditPassword Function0<Unit> 编辑密码回调
 * @param onBackMain Function0<Unit> 返回首页回调
 */
@Composable
fun RegisterSuccessDialog(
    isShow: Boolean,
    account: String,
    password: String,
    schoolName: String,
    onDismiss: () -> Unit,
    onEditPassword: () -> Unit,
    onBackMain: () -> Unit
) {
    // When isShow is false, nothing is composed, so the Dialog window leaves the screen on the
    // next recomposition.
    if (!isShow) return
    
    // Back press and outside tap are both turned off, so neither one calls onDismiss; the user
    // leaves through one of the two buttons.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false
        )
    ) {
        // The clip comes before the background, so the white fill follows the 16dp rounded
        // corners; if the two were swapped, the corners would show square.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
        ) {
            // 头部
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(62.dp)
            ) {
                // The image is decorative, so a null contentDescription keeps it out of
                // accessibility. FillWidth scales it to the card width and keeps its aspect ratio
                // inside the 62dp header.
                Image(
                    painter = painterResource(R.drawable.img_login_head_stu),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillWidth
                )
                // The title is declared after the image, so it is drawn on top of it, centred in
                // the header Box.
                Text(
                    text = "注册成功", modifier = Modifier.align(Alignment.Center),
                    color = fontTitleColor,
                    fontSize = 16.sp
                )
            }
            // Three spans share the same size and weight, and only the school name uses the
            // theme's primary colour. For example, schoolName "A" reads as the prefix, a
            // highlighted "A", then the suffix.
            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(color = fontTitleColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)){
                        append("您在")
                    }
                    withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary, fontSize = 14.sp, fontWeight = FontWeight.Medium)){
                        append(schoolName)
                    }
                    withStyle(SpanStyle(color = fontTitleColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)){
                        append("的账号信息如下：")
                    }
                },
                modifier = Modifier
                    .padding(start = 20.dp, top = 20.dp, end = 20.dp)
            )
            
            // Modifier order matters here: the first padding acts as an outer margin, the
            // background draws the pill inside that margin, and the last padding insets the text
            // within the pill.
            Text(
                text = "账号：${account}",
                modifier = Modifier
                    .padding(start = 20.dp, top = 12.dp, end = 20.dp)
                    .fillMaxWidth()
                    .background(whiteF9, CircleShape)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = fontTitleColor,
                fontSize = 14.sp
            )
            
            // This row uses the same pill layout as the account row and shows the password exactly
            // as passed in.
            Text(
                text = "密码：${password}",
                modifier = Modifier
                    .padding(start = 20.dp, top = 12.dp, end = 20.dp)
                    .fillMaxWidth()
                    .background(whiteF9, CircleShape)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                color = fontTitleColor,
                fontSize = 14.sp
            )
            
            // 按钮
            Row(
                modifier = Modifier
                    .padding(start = 20.dp, top = 12.dp, end = 20.dp, bottom = 20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons use weight(1f), so they split the width left after the 12dp
                // spacedBy gap into equal halves.
                TextButton(
                    onClick = { onEditPassword() }, modifier = Modifier
                        .weight(1f),
                    shape = CircleShape,
                    colors = ButtonDefaults.textButtonColors(
                        containerColor = whiteF9
                    ),
                ) {
                    Text(
                        text = "继续修改密码",
                        color = fontTitleColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                // A primary fill with white text sets this button apart from the light edit button
                // beside it. It only calls onBackMain, so hiding the dialog is left to the caller.
                TextButton(
                    onClick = { onBackMain() }, modifier = Modifier
                        .weight(1f),
                    shape = CircleShape,
                    colors = ButtonDefaults.textButtonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    ),
                ) {
                    Text(
                        text = "返回学生登录",
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
