/*
 * Shows a screen that invites students to register, with a QR code image, a rules dialog, a save
 * prompt and two share entries. Screen state comes from the uiState flow of NotifyRegisterVM, and
 * user actions go back to it as NotifyRegisterUiBehavior values. The isShowRuleDialog and
 * isShowSaveDialog flags in the returned state decide which dialog is composed. Tapping the QR
 * image asks for storage permissions below Android 10 and then raises the save flag. Confirming
 * the save dialog writes the bundled QR drawable to the album as a JPEG. Both share entries pass
 * the same plain-text message to the system chooser.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.fontTitleColor
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.drive.NotifyRegisterUiBehavior
import com.selrito.jzjx.commonlib.drive.NotifyRegisterUiState
import com.selrito.jzjx.commonlib.vm.other.NotifyRegisterVM

class NotifyRegisterActivity : ComposeActivity() {

    companion object {
        /**
         * A null context does nothing, so callers can pass a nullable context without checking it
         * first.
         */
        fun start(context: Context?) {
            context?.startActivity(
                Intent(
                    context,
                    NotifyRegisterActivity::class.java
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            InitSystemBar()
            // Obtained through viewModel(), so the same NotifyRegisterVM instance is returned
            // across recompositions of this content.
            val vm = viewModel<NotifyRegisterVM>()

            // Collecting the flow as Compose state makes every new emission recompose the content,
            // which is how the dialog flags below take effect.
            val uiState by vm.uiState.collectAsState()

            val permissionLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { isGranted ->
                if (isGranted.isNotEmpty() && isGranted.values.any { !it }) {
                    ToastUtils.showShort("未获取到权限，无法读取二维码")
                    return@rememberLauncherForActivityResult
                }
                // The dialog is raised only after the permission result arrives, so the prompt
                // never appears while the system permission request is still showing.
                vm.dispatch(NotifyRegisterUiBehavior.ShowSaveDialog(true))
            }

            // This array is rebuilt on each recomposition but is only passed to the launcher on
            // devices below Android 10.
            val permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

            JZJXScaffold {
                // This image is emitted before the column so the full-screen background comes
                // first, and FillBounds stretches it to the screen without keeping its aspect
                // ratio.
                Image(
                    painterResource(R.drawable.img_welcome_tch_bg),
                    contentDescription = null,
                    contentScale = ContentScale.FillBounds,
                    modifier = Modifier.fillMaxSize(),
                )
                // navigationBarsPadding keeps the share row at the bottom clear of the system
                // navigation bar.
                Column(Modifier.fillMaxSize().navigationBarsPadding()) {
                    TitleBar(
                        title = "通知学生注册",
                        onBack = { finish() },
                        backgroundColor = Color.Transparent,
                        iconColor = Color.White,
                        titleColor = Color.White,
                        content = {
                            Text(
                                "规则",
                                modifier = Modifier
                                    .padding(end = 16.dp)
                                    .align(Alignment.CenterEnd)
                                    .clickNoRipple { vm.dispatch(NotifyRegisterUiBehavior.ShowRuleDialog(true)) },
                                color = Color.White,
                                fontSize = 12.sp
                            )
                        }
                    )
                    Spacer(Modifier.height(34.dp))

                    Image(
                        painterResource(R.drawable.img_register_slogan),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 40.dp)
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally),
                        contentScale = ContentScale.FillWidth
                    )
                    Spacer(Modifier.height(20.dp))
                    // weight(1f) gives this box all the height left after the fixed-size items in
                    // the column, and the QR image is centred in that space.
                    Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                        Image(
                            painterResource(R.drawable.img_qr_student),
                            contentDescription = null,
                            modifier = Modifier.padding(horizontal = 40.dp).fillMaxWidth()
                                .clickNoRipple {
                                    // Tapping the code opens the save prompt, asking for storage access first on older systems.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        // The result arrives in the launcher callback above, which
                                        // decides whether the save dialog opens.
                                        permissionLauncher.launch(permissions)
                                    } else {
                                        // From Android 10 on, no runtime storage request is made
                                        // before prompting.
                                        vm.dispatch(NotifyRegisterUiBehavior.ShowSaveDialog(true))
                                    }
                                },
                            contentScale = ContentScale.FillWidth
                        )
                    }

                    //分享
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A 16 by 1 dp white spacer draws a short rule line. The matching spacer
                        // after the label makes the label look framed by two lines.
                        Spacer(Modifier.size(16.dp, 1.dp).background(Color.White))
                        Text(
                            text = "分享到",
                            modifier = Modifier.padding(horizontal = 8.dp),
                            color = Color.White,
                            fontSize = 12.sp
                        )
                        Spacer(Modifier.size(16.dp, 1.dp).background(Color.White))
                    }
                    Spacer(Modifier.height(20.dp))
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Both share entries call the same share(). Neither one targets a
                        // particular app, so the user chooses the destination in the system
                        // chooser.
                        Column(
                            modifier = Modifier.clickNoRipple { share() },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_new_share_wechat),
                                contentDescription = null,
                                tint = Color.Unspecified,
                                modifier = Modifier.size(22.dp),
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            Text("微信好友", color = Color.White, fontSize = 12.sp)
                        }
                        Spacer(Modifier.width(70.dp))
                        Column(
                            modifier = Modifier.clickNoRipple { share() },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.ic_new_share_timeline),
                                contentDescription = null,
                                tint = Color.Unspecified,
                                modifier = Modifier.size(22.dp)
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            Text("朋友圈", color = Color.White, fontSize = 12.sp)
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                }
                // Each dialog is composed only while its flag is true. Every close path dispatches
                // false, so the dialog leaves the composition on the next state emission.
                if (uiState.isShowRuleDialog) {
                    RuleDialog(uiState, vm)
                }

                if (uiState.isShowSaveDialog) {
                    SaveDialog(uiState, vm)
                }
            }
        }
    }

    @Composable
    private fun RuleDialog(uiState: NotifyRegisterUiState, vm: NotifyRegisterVM) {
        // A tap outside the dialog or a back press has the same effect as the confirm button
        // below: both only clear the rule flag.
        Dialog(
            onDismissRequest = {
                vm.dispatch(NotifyRegisterUiBehavior.ShowRuleDialog(false))
            }
        ) {
            // The fixed 285 by 300 dp card, minus 16 dp of horizontal padding on each side, leaves
            // 253 dp for content.
            Column(
                Modifier.size(285.dp, 300.dp)
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(createRuleText(), color = fontTitleColor, fontSize = 14.sp)
                Spacer(Modifier.height(20.dp))
                // The 300 dp width request is limited by the column's 253 dp content width, so the
                // button fills the card's inner width.
                Text(
                    "我知道了",
                    modifier = Modifier.width(300.dp)
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(vertical = 12.dp)
                        .align(Alignment.CenterHorizontally)
                        .clickNoRipple { vm.dispatch(NotifyRegisterUiBehavior.ShowRuleDialog(false)) },
                    color = Color.White,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }

    @Composable
    private fun SaveDialog(uiState: NotifyRegisterUiState, viewModel: NotifyRegisterVM) {
        // A dismiss request, the cancel button and the confirm button each clear the save flag.
        // Only the confirm button writes the image.
        AlertDialog(
            confirmButton = {
                TextButton(
                    onClick = {
                        saveImg()
                        viewModel.dispatch(NotifyRegisterUiBehavior.ShowSaveDialog(false))
                    },
                ) { Text(text = "保存图片") }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        viewModel.dispatch(NotifyRegisterUiBehavior.ShowSaveDialog(false))
                    },
                ) { Text(text = "取消") }
            },
            title = { Text(text = "提示") },
            text = { Text(text = "是否保存二维码图片到相册？") },
            onDismissRequest = {
                viewModel.dispatch(NotifyRegisterUiBehavior.ShowSaveDialog(false))
            }
        )
    }

    private fun saveImg() {
        // Any exception from decoding or saving ends in the single failure toast. The success
        // toast is shown only when save2Album returns a saved file without throwing.
        try {
            // The QR drawable is loaded from resources and converted to a bitmap. It is then
            // written as a JPEG into an album named by the second argument.
            val saved = ImageUtils.save2Album(
                ImageUtils.drawable2Bitmap(
                    ResourceUtils.getDrawable(
                        R.drawable.img_qr_student
                    )
                ),
                "示例应用",
                Bitmap.CompressFormat.JPEG
            )
            // A null return means the library could not store the file. This gives the same
            // failure toast as an exception, but through an early return.
            if (saved == null) {
                ToastUtils.showShort("保存失败")
                return
            }
            ToastUtils.showShort("图片已保存到保存到相册")
        } catch (e: Exception) {
            ToastUtils.showShort("保存失败")
        }

    }

    /**
     * Builds an ACTION_SEND intent with a text/plain type and the message in EXTRA_TEXT. Wrapping
     * it in a chooser makes the system list the apps that accept it each time. This method is
     * public, unlike the other helpers here.
     */
    fun share() {
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                "https://download.example/#/downApp?type=student"
            )
        }
        startActivity(
            Intent.createChooser(
                shareIntent,
                "分享"
            )
        )
    }

    @Composable
    private fun createRuleText()  = buildAnnotatedString {
        append("通知规则：\n")
        append("1、点击“")
        // Only the names of the two share entries take the theme's primary colour. The rest of the
        // text keeps the colour set by the caller's Text.
        withStyle(SpanStyle(color = MaterialTheme.colorScheme.primary)) {
            append("微信好友、朋友圈")
        }
        append("”分享注册链接至QQ群或微信群等平台。\n")
        // The two rules are separated by the newline appended before this line, and the heading is
        // kept on its own line the same way.
        append("2、或将二维码截图后，将截图的二维码分享至QQ群或微信等平台。")
    }
}
