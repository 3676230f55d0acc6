/*
 * Shows a customer service phone line and opens the dialer on tap. The number is loaded once from
 * the stored school profile into local state, and the click handler reads that state at the moment
 * of the tap.
 */
package com.selrito.jzjx.commonlib.ui.activity.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.storage.datastore.readSchoolProfile
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontDescColor

/**
 * 客服电话，点击打开拨号盘（号码取学校资料里的 businessPhone，没有时拨号盘不带号码）
 */
@Composable
fun ServicePhone(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Starts empty, so the label shows only its prefix until the profile read finishes.
    val phone = remember { mutableStateOf("") }
    LaunchedEffect(Unit) {
        // Runs once when the composable enters composition. A missing profile or a missing
        // businessPhone both become an empty string.
        phone.value = context.readSchoolProfile()?.businessPhone.orEmpty()
    }
    Text(
        text = "客服电话：${phone.value}",
        color = fontDescColor,
        fontSize = 12.sp,
        modifier = modifier.clickIntervalNoRipple {
            try {
                // Reads phone.value at click time. If the number is still empty the URI is just
                // "tel:", so the dialer opens with nothing filled in.
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone.value}")))
            } catch (e: ActivityNotFoundException) {
                // 设备没有可打开拨号盘的应用时忽略点击
            }
        }
    )
}
