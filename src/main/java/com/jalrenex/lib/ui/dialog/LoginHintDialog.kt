/*
 * Shows a modal dialog that explains how to enable phone-code and WeChat login, as long as the
 * caller's flag is true. The card has a role-specific header image with a title, a scrollable
 * block of numbered instructions, and a full-width confirm button. The dialog never hides itself:
 * the outside-tap or back dismissal and the button both call the caller's callback, which must set
 * the flag to false.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil

/**
 * Stateless except for scroll position; visibility is owned entirely by the caller through isShow
 * and onDismissRequest.
 */
@Composable
fun LoginHintDialog(
    isShow: Boolean,
    onDismissRequest: () -> Unit
) {
    if (isShow) {
        // Remembered inside the if, so each time the dialog reappears the instruction text starts
        // scrolled to the top.
        val scrollState = rememberScrollState()
        Dialog(
            onDismissRequest = { onDismissRequest() }
        ) {
            // Fixed 285×420 dp card; the background and clip use the same 16 dp shape so the
            // header image is also cut to the rounded corners.
            Column(
                modifier = Modifier
                    .width(285.dp)
                    .height(420.dp)
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .clip(RoundedCornerShape(16.dp))
            ) {
                Box {
                    // Picks the teacher or student header via ClientUtil.isTeacher(); FillBounds
                    // stretches it to full width by 62 dp, ignoring its aspect ratio.
                    Image(
                        painter = painterResource(
                            if (ClientUtil.isTeacher()) R.drawable.img_login_head_tch else R.drawable.img_login_head_stu
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(62.dp),
                        contentScale = ContentScale.FillBounds,
                    )
                    // Box stacking places this title centered on top of the header image.
                    Text(
                        text = "微信及短信验证码登录操作说明",
                        color = fontTitleColor,
                        modifier = Modifier.align(Alignment.Center),
                        fontSize = 16.sp
                    )
                }
                // weight(1f) gives this text whatever height remains after the header, button and
                // spacer, and verticalScroll lets the six steps scroll inside that area.
                Text(
                    text = "1、首次登录请使用帐号密码进行登录；\n" +
                            "2、如果是通过网页登录，登录后点击右上角个人头像处，进入个人中心；\n" +
                            "3、在个人中心页面中可执行绑定手机号、绑定微信、修改密码的操作；\n" +
                            "4、如果是在手机APP中登录，登录后点击“我的”菜单；\n" +
                            "5、在菜单页面中可执行绑定手机号、绑定微信、修改密码的操作；\n" +
                            "6、完成手机号及微信绑定后，下次登录即可使用手机验证码登录及微信登录的方式；",
                    color = fontTitleColor,
                    fontSize = 14.sp,
                    modifier = Modifier
                        .verticalScroll(scrollState)
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(20.dp)
                )
                // Uses the same callback as outside dismissal, so both paths close the dialog
                // identically.
                TextButton(
                    onClick = { onDismissRequest() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    ),
                    contentPadding = PaddingValues(vertical = 12.dp),
                ) {
                    Text(
                        text = "知道了",
                    )
                }
                // Keeps the button off the card's bottom edge.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

    }
}

@Preview
@Composable
private fun PreviewLoginHintDialog() {

    // Shown with isShow true and a no-op callback, so dismissing does nothing in the preview.
    LoginHintDialog(true, {})
}
