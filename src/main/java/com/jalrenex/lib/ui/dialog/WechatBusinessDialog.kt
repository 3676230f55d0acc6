/*
 * Shows a dialog with a customer-service QR code over a role-specific background and lets the user
 * save that QR image to the photo album. All state is remembered at the top of
 * WechatBusinessDialog, outside the isShow check, so the URL, the loaded drawable and the flags
 * survive while the dialog is hidden and shown again, as long as the caller stays composed. The
 * remote image's onSuccess callback stores its drawable. The save button later turns that drawable
 * into a bitmap on Dispatchers.IO, and tapping save before a load has succeeded only shows a
 * toast. StepItem draws each of the three icon-and-label instructions.
 */
package com.jalrenex.lib.ui.dialog

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.blankj.utilcode.util.ImageUtils
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import com.jalrenex.lib.ui.toast.ToastCompose
import com.jalrenex.lib.util.ClientUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 企业微信二维码弹框
 */
@Composable
fun WechatBusinessDialog(isShow: Boolean, onDismiss: () -> Unit) {
    val ctx = LocalContext.current
    // The query string is the current time in milliseconds, read once when this state is first
    // remembered. Each new instance therefore requests a distinct URL, so a copy cached under an
    // earlier URL is not reused, while recompositions keep the same value.
    val url = remember {
        mutableStateOf(
            "https://static.app-host.example/images/app/wechat_customer_service.png?${System.currentTimeMillis()}"
        )
    }
    // Read on every recomposition; it picks the teacher or student variant of every drawable
    // below.
    val isTeacher = ClientUtil.isTeacher()
    val isLoading = remember { mutableStateOf(false) }
    val isSaving = remember { mutableStateOf(false) }
    // Holds the last QR drawable that loaded successfully; it stays null until onSuccess fires,
    // and the save button checks it.
    val qrDrawable = remember { mutableStateOf<Drawable?>(null) }
    // The scope is owned by this composable rather than by the Dialog content, so hiding the
    // dialog with isShow false does not cancel a save in progress.
    val saveScope = rememberCoroutineScope()
    if (isShow)
        // Back press and outside taps both call onDismiss; turning off usePlatformDefaultWidth
        // lets the fixed 320dp card set its own width.
        Dialog(
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                usePlatformDefaultWidth = false
            ),
            onDismissRequest = { onDismiss() }
        ) {
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // The card is a fixed 320 by 476 dp box, and FillBounds stretches the background
                // image to fill it whatever its aspect ratio.
                Box(modifier = Modifier.size(320.dp, 476.dp)) {
                    AsyncImage(
                        model = if (isTeacher) R.drawable.img_wechat_business_tch else R.drawable.img_wechat_business_stu,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                    // Aligned to the card's bottom, so the QR frame, notice, steps and button
                    // stack up from the bottom edge, 12dp apart.
                    Column(
                        modifier = Modifier.align(Alignment.BottomCenter),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(modifier = Modifier.size(200.dp)) {
                            AsyncImage(
                                model = if (isTeacher) R.drawable.img_wechat_business_border_tch else R.drawable.img_wechat_business_border_stu,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize()
                            )
                            // Children of a Box draw in order, so the spinner sits between the
                            // frame and the QR image and is covered once the image paints.
                            if (isLoading.value)
                                CircularProgressIndicator(
                                    modifier = Modifier
                                        .align(Alignment.Center)
                                        .size(24.dp)
                                )
                            // At 170dp inside the 200dp frame, the QR image leaves a 15dp margin
                            // on each side: (200 - 170) / 2 = 15. Its callbacks drive the spinner
                            // flag, and only a success stores the drawable that saving needs.
                            AsyncImage(
                                model = url.value,
                                contentDescription = null,
                                modifier = Modifier
                                    .align(Alignment.Center)
                                    .size(170.dp),
                                onLoading = { isLoading.value = true },
                                onSuccess = {
                                    qrDrawable.value = it.result.drawable
                                    isLoading.value = false
                                },
                                onError = {
                                    isLoading.value = false
                                },
                            )
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                modifier = Modifier.size(12.dp),
                                painter = painterResource(R.drawable.ic_wechat_business_check),
                                contentDescription = null,
                                tint = Color.Unspecified
                            )
                            Text(text = "已通过安全认证，可放心扫码添加", color = Color(0xFFB9650A), style = MaterialTheme.typography.bodySmall)
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(20.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            StepItem(
                                icon = if (isTeacher) R.drawable.ic_wechat_business_img_tch else R.drawable.ic_wechat_business_img_stu,
                                name = "1.保存到相册"
                            )
                            StepItem(
                                icon = if (isTeacher) R.drawable.ic_wechat_business_wechat_tch else R.drawable.ic_wechat_business_wechat_stu,
                                name = "2.打开微信"
                            )
                            StepItem(
                                icon = if (isTeacher) R.drawable.ic_wechat_business_scan_tch else R.drawable.ic_wechat_business_scan_stu,
                                name = "3.扫描二维码"
                            )
                        }
                        // The label shows the saving text while isSaving is true, giving feedback
                        // until the IO coroutine clears the flag.
                        Text(
                            text = if (isSaving.value) "正在保存" else "保存到相册",
                            color = Color.White,
                            modifier = Modifier
                                .background(MaterialTheme.colorScheme.primary, CircleShape)
                                .padding(horizontal = 50.dp, vertical = 8.dp)
                                .clickIntervalNoRipple(time = 800L) {
                                    // A tap before the QR image has loaded, or after its load
                                    // failed, only shows a toast. onError leaves qrDrawable
                                    // unchanged, so a drawable from an earlier success in the same
                                    // instance would still be saved.
                                    if (qrDrawable.value == null)
                                        ToastCompose.showShort(ctx, "无法获取到企业微信二维码")
                                    else if (!isSaving.value) {
                                        // Set before the launch, so a second tap during the save
                                        // fails the !isSaving check and starts nothing.
                                        isSaving.value = true
                                        saveScope.launch(Dispatchers.IO) {
                                            try {
                                                // Converts the drawable to a bitmap and writes it as
                                                // a JPEG into the album folder named qrcodes; a null
                                                // result is treated as failure.
                                                val saved = ImageUtils.save2Album(
                                                    ImageUtils.drawable2Bitmap(qrDrawable.value),
                                                    "qrcodes",
                                                    Bitmap.CompressFormat.JPEG
                                                )
                                                if (saved != null) ToastCompose.showLong(ctx, "图片已保存到保存到手机相册")
                                                else ToastCompose.showShort(ctx, "保存失败")
                                            } catch (e: Exception) {
                                                // Any exception from the conversion or the write is
                                                // reported by showing its toString text.
                                                ToastCompose.showShort(ctx, e.toString())
                                            }
                                            // Runs after both the normal path and the
                                            // caught-exception path, so the button works again
                                            // afterwards.
                                            isSaving.value = false
                                        }
                                    }
                                }
                        )
                        // With the column's 12dp spacing before it, this leaves 12 + 12 = 24dp
                        // between the button and the card's bottom edge.
                        Spacer(modifier = Modifier.height(12.dp))
                    }
                }
                // The close icon sits outside the card, 20dp below it. Its own align overrides the
                // column's Start alignment to centre it, and tapping it calls onDismiss just as a
                // back press or an outside tap does.
                Icon(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(top = 20.dp)
                        .size(34.dp)
                        .clickIntervalNoRipple(time = 800L) { onDismiss() },
                    painter = painterResource(R.drawable.ic_close_circle_white),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        }
}

/**
 * Draws one instruction step as an icon, given by resource id, 8dp above its label; tint
 * Unspecified keeps the drawable's own colours.
 */
@Composable
private fun StepItem(modifier: Modifier = Modifier, icon: Int, name: String) {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
    ) {
        Icon(
            modifier = Modifier.size(30.dp),
            painter = painterResource(icon),
            contentDescription = null,
            tint = Color.Unspecified
        )
        Text(text = name, style = MaterialTheme.typography.bodySmall, color = fontTitleColor)
    }
}
