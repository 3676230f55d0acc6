/*
 * Draws the marking screen's title bar, switching between two layouts by screen orientation. In
 * landscape it builds its own compact bar: a back icon, a centred title and an action row. In
 * portrait it reuses the library title bar and overlays the same action row at its right end. Both
 * layouts send back taps to onBack and settings taps to the navController's "setting" route. The
 * caller's modifier is applied only to the outer Box of whichever layout is chosen.
 */
package com.jalrenex.marking.ui.kernel

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.TitleBar as LibTitleBar
import com.jalrenex.marking.vm.MarkingVM

/**
 * 阅卷页面标题栏组件，横屏与竖屏分别使用不同布局
 *
 * @param modifier 用于外部调整或扩展布局
 * @param navController 页面路由控制器，用于管理界面跳转
 * @param onBack 左侧返回按钮的点击回调处理
 */
@Composable
fun TitleBar(modifier: Modifier=Modifier, navController: NavHostController, onBack: () -> Unit) {
    // Reading LocalConfiguration makes this composable recompose when the configuration changes,
    // so rotating the device switches the layout.
    val config = LocalConfiguration.current
    // Only ORIENTATION_LANDSCAPE picks the compact bar; portrait and undefined orientations both
    // fall through to the library layout.
    val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE

    val context = LocalContext.current
    // The cast requires the composition's context to be a ComposeActivity, or it throws. Scoping
    // the view model to that activity gives every caller in the same activity one shared MarkingVM
    // instance.
    val vm: MarkingVM = viewModel(context as ComposeActivity)

    if (isLandscape) {
        // 横屏模式显示 34dp 高度的紧凑 TitleBar
        Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
            // The fixed 34dp height has no status bar padding, unlike the portrait row, so this
            // bar starts at the very top of the outer Box.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(34.dp)
                .background(bgTitle)
                .padding(horizontal = 12.dp)) {

                // 左侧返回按钮
                Icon(
                    painter = painterResource(R.drawable.ic_nav_back),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(18.dp)
                        .clickIntervalNoRipple(time = 800L) { onBack() },
                    tint = Color.White
                )

                // 居中标题
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = buildAnnotatedString { append("题目") },
                    color = Color.White,
                    fontWeight = FontWeight.Medium,
                    fontSize = 14.sp,
                )

                // 右侧操作按钮
                Row (
                    modifier = Modifier.align(Alignment.CenterEnd),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // These two labels only display text; nothing in this row handles taps on
                    // them.
                    Text("标记", color = fontColorContent, fontSize = 13.sp)
                    Text("回评", color = fontColorContent, fontSize = 13.sp)
                    // The landscape bar uses the ic_mark_settings_w drawable, while portrait uses
                    // ic_mark_settings_b. Color.Unspecified draws the drawable in its own colours,
                    // whereas the back icon is tinted white.
                    Icon(
                        painter = painterResource(R.drawable.ic_mark_settings_w),
                        contentDescription = null,
                        modifier = Modifier
                            .size(22.dp)
                            .clickIntervalNoRipple(time = 800L) { navController.navigate("setting") },
                        tint = Color.Unspecified
                    )
                }
            }
        }
    } else {
        // 竖屏模式显示完整 TitleBar
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // 标题栏 - 使用 lib 中的 TitleBar
            // 右侧操作项：标记 + 回评 + 设置，叠加在标题栏右侧
            LibTitleBar(
                title = "阅卷",
                onBack = { onBack() }
            )

            // 右侧操作按钮
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp)
                    .statusBarsPadding(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // This row is drawn after LibTitleBar in the same Box, so it sits on top of the
                // library bar's right end. statusBarsPadding adds the status bar inset to the
                // row's top.
                Text("标记", color = fontColorContent, fontSize = 13.sp)
                Text("回评", color = fontColorContent, fontSize = 13.sp)
                // A tap calls navController.navigate("setting") through clickIntervalNoRipple with
                // time 800L, the same arguments as the landscape settings icon.
                Icon(
                    painter = painterResource(R.drawable.ic_mark_settings_b),
                    contentDescription = null,
                    modifier = Modifier
                        .size(22.dp)
                        .clickIntervalNoRipple(time = 800L) { navController.navigate("setting") },
                    tint = Color.Unspecified
                )
            }
        }
    }
}
