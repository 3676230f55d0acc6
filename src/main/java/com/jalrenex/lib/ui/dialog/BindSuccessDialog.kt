/*
 * Shows a white, rounded card inside a dialog with an image, a title and the given phone number.
 * The caller owns the isShow flag and must set it to false from onDismiss, or the dialog stays on
 * screen.
 */
package com.jalrenex.lib.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.util.ClientUtil

@Composable
fun BindSuccessDialog(isShow: Boolean, phoneNumber: String, onDismiss: () -> Unit){
    // When isShow is false nothing is composed, so the Dialog leaves the composition and its
    // window closes.
    if (isShow){
        // Back presses and clicks outside the card only call onDismiss; the dialog never hides
        // itself.
        Dialog(onDismiss){
            Column(modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(8.dp)), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                Spacer(Modifier.height(40.dp))

                // The drawable is chosen again on each recomposition: a true
                // ClientUtil.isTeacher() result selects the _tch image, and any other result
                // selects _stu.
                val imgRes = if (ClientUtil.isTeacher()){
                    R.drawable.ic_bind_success_tch
                }else{
                    R.drawable.ic_bind_success_stu
                }
                Image(painterResource(imgRes), null, Modifier.size(80.dp))
                Spacer(Modifier.height(40.dp))
                Text("绑定成功", color = fontTitleColor)
                Spacer(Modifier.height(16.dp))
                // The phone number goes on its own centered line under the message, so an empty
                // number leaves that second line blank.
                Text("更换绑定手机号成功\n$phoneNumber", fontSize = 12.sp, textAlign = TextAlign.Center)
                Spacer(Modifier.height(16.dp))
            }
        }

    }
}
