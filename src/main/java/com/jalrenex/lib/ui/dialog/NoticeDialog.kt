/*
 * Shows a notice as a fixed-size modal card while isShow is true, and composes nothing when it is
 * false, so the caller owns visibility and must set isShow back to false in onDismiss to close it.
 * The card stacks a header image with a centred title, a scrollable body holding content, and a
 * full-width button. Both the button and a dismiss request from the dialog window call onDismiss.
 * Taps outside the card do not dismiss it, but the back key still reaches onDismiss through
 * onDismissRequest.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.jalrenex.lib.R
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil

/**
 * 公告对话框
 *
 * @param isShow 是否显示对话框
 * @param content 公告内容
 * @param onDismiss 关闭回调
 */
@Composable
fun NoticeDialog(
    isShow: Boolean,
    content: String,
    onDismiss: () -> Unit,
) {
    // While isShow is false the remembered scroll state also leaves composition, so each reopening
    // starts the body scrolled to the top.
    if (isShow) {
        // The body Text's verticalScroll reads this state, which keeps its offset across
        // recompositions while the dialog stays open.
        val scrollState = rememberScrollState()
        Dialog(
            onDismissRequest = { onDismiss() },
            properties = DialogProperties(dismissOnClickOutside = false)
        ) {
            // The card is fixed at 285 by 300 dp. The body's weight(1f) takes only the height left
            // after the 62 dp header, the button and the 16 dp spacer, so long content scrolls
            // inside the card instead of growing it. The background is painted with the rounded
            // shape first, and clip then trims the header image to the same 16 dp corners.
            Column(
                modifier = Modifier
                    .width(285.dp)
                    .height(300.dp)
                    .background(
                        color = Color.White,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .clip(RoundedCornerShape(16.dp))
            ) {
                // 弹窗顶部
                Box(
                    modifier = Modifier
                ) {
                    // FillBounds stretches the picture to exactly full width by 62 dp, ignoring
                    // its aspect ratio. The title Text declared after it in the Box is drawn on
                    // top of the image.
                    Image(
                        painter = painterResource(
                            if (ClientUtil.isTeacher()) {
                                // When ClientUtil.isTeacher() returns true the teacher header is
                                // used, and for any other result the student header below is used.
                                R.drawable.img_login_head_tch
                            } else {
                                R.drawable.img_login_head_stu
                            }
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(62.dp),
                        contentScale = ContentScale.FillBounds
                    )
                    Text(
                        text = "公告",
                        modifier = Modifier.align(Alignment.Center),
                        color = fontTitleColor,
                        fontSize = 16.sp
                    )
                }
                // 公告内容
                Text(
                    text = content,
                    modifier = Modifier
                        .verticalScroll(scrollState)
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(20.dp),
                    color = fontTitleColor,
                    fontSize = 14.sp
                )
                // 底部按钮
                TextButton(
                    onClick = { onDismiss() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp, vertical = 0.dp),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                    ),
                    contentPadding = PaddingValues(vertical = 12.dp)
                ) {
                    // The label is the notice dialog's shared "我知道了" text.
                    ComposableSingletonsNoticeDialog.knowButtonLabel(this)
                }
                // The button's padding has no vertical part, so this spacer is what keeps it 16 dp
                // above the card's bottom edge.
                Spacer(modifier = Modifier.height(16.dp))
            }
        }
    }
}
