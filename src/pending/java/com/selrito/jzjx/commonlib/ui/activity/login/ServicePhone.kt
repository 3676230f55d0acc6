package com.selrito.jzjx.commonlib.ui.activity.login

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontDescColor
import com.selrito.jzjx.commonlib.R

/**
 * 客服电话，点击打开拨号盘（号码在 R.string.service_phone）
 */
@Composable
fun ServicePhone(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val phone = stringResource(R.string.service_phone)
    Text(
        text = "客服电话：$phone",
        color = fontDescColor,
        fontSize = 12.sp,
        modifier = modifier.clickIntervalNoRipple {
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        }
    )
}
