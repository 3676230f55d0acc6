package com.jalrenex.marking.ui.marking.kernel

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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.TitleBar as WidgetTitleBar
import com.jalrenex.marking.driver.kernal.MarkingRoute
import com.jalrenex.marking.vm.MarkingVM

// 标题栏：横屏时为紧凑样式，竖屏时使用通用标题栏；右侧为标记/回评/设置
@Composable
fun TitleBar(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    owner: ViewModelStoreOwner,
    onBack: () -> Unit
) {
    val orientationIsLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Owners with a default factory pass their own creation extras so that the factory gets what
    // it needs to build the view model. Any other owner falls back to empty extras.
    val extras = if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    // Scoping to the given owner rather than the nearest one means every caller passing the same
    // owner gets the same MarkingVM instance.
    val vm: MarkingVM = viewModel(viewModelStoreOwner = owner, extras = extras)

    if (orientationIsLandscape) {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // In landscape the bar is a fixed 34dp high, with no status bar inset.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(34.dp)
                    .background(bgTitle)
                    .padding(horizontal = 12.dp),
            ){
                // The back icon has a null content description, so accessibility services do not
                // announce it.
                Icon(
                    painter = painterResource(R.drawable.ic_nav_back),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .size(18.dp)
                        .clickIntervalNoRipple(onClick = onBack),
                    tint = Color.White
                )
                Text(
                    text = buildAnnotatedString { append("题目") },
                    modifier = Modifier.align(Alignment.Center),
                    color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Medium
                )
                // The row is aligned to the end of the bar, so it shares the bar with the centred
                // title and can overlap it if the bar is narrow.
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterEnd),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text("标记", color = fontColorContent,  fontSize = 13.sp)
                    Text("回评", color = fontColorContent,  fontSize = 13.sp)
                    // The settings icon keeps its own drawable colours because its tint is
                    // unspecified. Landscape uses the white variant, to suit the title background.
                    Icon(
                        painter = painterResource(R.drawable.ic_mark_settings_w),
                        contentDescription = null,
                        modifier = Modifier
                            .size(22.dp)
                            .clickIntervalNoRipple {
                                // Repeated taps within the click interval are ignored, which
                                // prevents stacking duplicate options screens.
                                navController.navigate(MarkingRoute.SETTING)
                            },
                        tint = Color.Unspecified
                    )
                }
            }
        }
    } else {
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // This alias names a title bar that takes a title and a back callback. Because those
            // parameters differ from this function's, the call goes to that overload and not back
            // into this function.
            WidgetTitleBar(
                title = "阅卷",
                onBack = onBack
            )
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp)
                    .statusBarsPadding(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text("标记", color = fontColorContent,  fontSize = 13.sp)
                Text("回评", color = fontColorContent,  fontSize = 13.sp)
                // Portrait uses the dark variant of the settings icon to contrast with the shared
                // title bar.
                Icon(
                    painter = painterResource(R.drawable.ic_mark_settings_b),
                    contentDescription = null,
                    modifier = Modifier
                        .size(22.dp)
                        .clickIntervalNoRipple {
                            navController.navigate(MarkingRoute.SETTING)
                        },
                    tint = Color.Unspecified
                )
            }
        }
    }
}
