/*
 * Builds a settings page for marking on a MarkingVM taken from a caller-supplied
 * ViewModelStoreOwner, so it reads and changes the same state as any other screen using that
 * owner. SettingScreen collects the VM's internal state and lays out a title bar plus a scrolling
 * list of option rows and switches. Each row reports a tapped id, the screen turns it back into an
 * enum entry, and sends a SettingIntent through vm.dispatchSetting. Redrawing follows from the new
 * state the VM emits, not from local state. The title icon and the system back gesture both pop
 * the navigation back stack.
 */
package com.jalrenex.marking.ui.marking

import android.content.res.Configuration
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.marking.driver.kernal.SettingIntent
import com.jalrenex.marking.emuns.marking.MarkingType
import com.jalrenex.marking.emuns.marking.Orientation
import com.jalrenex.marking.emuns.marking.PanelPosition
import com.jalrenex.marking.emuns.marking.PanelSize
import com.jalrenex.marking.emuns.marking.PanelStyle
import com.jalrenex.marking.entity.SettingEntity
import com.jalrenex.marking.ui.marking.kernel.fontColorContent
import com.jalrenex.marking.ui.marking.kernel.fontColorDisabled
import com.jalrenex.marking.ui.marking.kernel.fontColorSelected
import com.jalrenex.marking.ui.marking.kernel.fontColorTitle
import com.jalrenex.marking.ui.marking.kernel.bgColorSelected
import com.jalrenex.marking.vm.MarkingVM

/**
 * 参数设置界面
 */
@Composable
fun SettingScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController,
    owner: ViewModelStoreOwner
) {
    // Read from LocalConfiguration, so rotating the device recomposes the screen and switches
    // between the two title bars.
    val isLandscape = (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)
    // Passing the owner returns the MarkingVM already stored there, or creates one in it, instead
    // of one scoped to this navigation destination.
    val vm: MarkingVM = viewModel(viewModelStoreOwner = owner)
    // Every new state emission recomposes this function; state.value is read inside the rows and
    // lambdas, so they always see the latest settings.
    val state = vm.internalState.collectAsState()
    // Remembered so the scroll offset survives recomposition after each setting change.
    val scroll = rememberScrollState()

    Column(modifier = modifier) {
        // Landscape gets a compact 34dp dark bar drawn here; portrait uses the shared TitleBar and
        // adds status bar padding.
        if (isLandscape) {
            TitleLandscape(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(34.dp)
                    .background(Color(0xFF18263E))
                    .padding(horizontal = 12.dp),
                onBack = { navController.popBackStack() }
            )
        } else {
            TitlePortrait(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .statusBarsPadding(),
                onBack = { navController.popBackStack() }
            )
        }
        // In every option row below, onSelected maps the tapped id to an enum with
        // entries.firstOrNull; an id with no matching entry dispatches the intent with null.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(scroll),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Runs on each recomposition of this column, so the log repeats whenever the state
            // changes.
            if (ClientUtil.isDebug()) {
                Log.i("MarkingWTF", "模式：${vm.orientationList.size}")
            }
            // 屏幕模式
            SettingOption(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                title = "屏幕模式",
                selectedID = state.value.orientation.id,
                options = vm.orientationList,
                onSelected = {
                    val orientation = Orientation.entries.firstOrNull { e -> e.id == it }
                    vm.dispatchSetting(SettingIntent.ChangeOrientation(orientation))
                }
            )
            // Thin dividers separate the white rows; their color shows through as the line between
            // them.
            HorizontalDivider(thickness = 0.5.dp, color = colorLine)

            // 给分方式
            SettingOption(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                title = "给分方式",
                selectedID = state.value.markingType.id,
                options = vm.markingTypeList,
                onSelected = {
                    val type = MarkingType.entries.firstOrNull { e -> e.id == it }
                    vm.dispatchSetting(SettingIntent.ChangeMarkingType(type))
                }
            )
            HorizontalDivider(thickness = 0.5.dp, color = colorLine)

            // 给分面板规格
            SettingOption(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                title = "给分面板规格",
                selectedID = state.value.panelSize.id,
                options = vm.panelSizeList,
                onSelected = {
                    val size = PanelSize.entries.firstOrNull { e -> e.id == it }
                    vm.dispatchSetting(SettingIntent.ChangePanelSize(size))
                }
            )
            HorizontalDivider(thickness = 0.5.dp, color = colorLine)

            // 给分面板位置
            SettingOption(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                title = "给分面板位置",
                selectedID = state.value.panelPosition.id,
                options = vm.panelPositionList,
                onSelected = {
                    val position = PanelPosition.entries.firstOrNull { e -> e.id == it }
                    vm.dispatchSetting(SettingIntent.ChangePanelPosition(position))
                }
            )
            // The panel style row and the auto-commit switch are shown only when the marking type
            // is ONE_KEY. Switching to another type animates them away, but their values stay in
            // the state.
            AnimatedVisibility(visible = state.value.markingType == MarkingType.ONE_KEY) {
                // Wrapping the divider and both rows in one Column makes them enter and leave as a
                // single animated block.
                Column {
                    HorizontalDivider(thickness = 0.5.dp, color = colorLine)

                    // 给分面板
                    SettingOption(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        title = "给分面板",
                        selectedID = state.value.panelStyle.id,
                        options = vm.panelStyleList,
                        onSelected = {
                            val style = PanelStyle.entries.firstOrNull { e -> e.id == it }
                            vm.dispatchSetting(SettingIntent.ChangePanelStyle(style))
                        }
                    )
                    // The auto-commit switch ignores the Boolean that SettingSwitch passes back
                    // and dispatches SwitchAutoCommit, so the new value is decided when the intent
                    // is handled.
                    HorizontalDivider(thickness = 0.5.dp, color = colorLine)

                    // 自动提交
                    SettingSwitch(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(Color.White)
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        title = "自动提交",
                        isChecked = state.value.isAutoCommit,
                        onSwitch = { vm.dispatchSetting(SettingIntent.SwitchAutoCommit) }
                    )
                }
            }
            // This row appears only when ClientUtil.isDebug() is true and displays isBindMarking
            // from the state.
            if (ClientUtil.isDebug()) {
                HorizontalDivider(thickness = 0.5.dp, color = colorLine)

                // 自动阅卷
                SettingSwitch(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    title = "自动阅卷（测试）",
                    isChecked = state.value.isBindMarking,
                    onSwitch = { }
                )
            }
            // The spacer ends the settings rows, and a white heading row follows at the bottom of
            // the scroll area.
            Spacer(Modifier.height(16.dp))
            Text(
                text = "常用分数",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(16.dp)
            )
        }
    }
    // Intercepts system back while this screen is composed, so it leaves the screen the same way
    // as the title icon does.
    BackHandler {
        navController.popBackStack()
    }
}

/**
 * Draws the back icon and the centered title in one Box. Each child's own align (CenterStart and
 * Center) overrides the Box's TopStart content alignment, so the title stays centered whatever the
 * icon's width. Clicks go through clickIntervalNoRipple and call onBack.
 */
@Composable
private fun TitleLandscape(modifier: Modifier = Modifier, onBack: () -> Unit) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Icon(
            painter = painterResource(com.jalrenex.lib.R.drawable.ic_nav_back),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .size(18.dp)
                .clickIntervalNoRipple { onBack() },
            tint = Color.White
        )
        Text(
            text = "设置",
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

/**
 * Wraps the shared TitleBar with its divider turned off. The Box carries the caller's modifier,
 * which in portrait adds the white background and status bar padding.
 */
@Composable
private fun TitlePortrait(modifier: Modifier = Modifier, onBack: () -> Unit) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        TitleBar(title = "设置", onBack = { onBack() }, showDivider = false)
    }
}

/**
 * Lays out one setting as a row: the title on the left, then a weighted spacer that pushes the
 * option chips to the right edge. A chip counts as selected when selectedID equals its entity id.
 * A null selectedID matches nothing, so no chip is highlighted. Chips are 86dp wide in landscape
 * and 64dp in portrait, so a row with many options can overflow narrow screens.
 */
@Composable
private fun SettingOption(
    modifier: Modifier = Modifier,
    title: String,
    selectedID: Int?,
    options: List<SettingEntity>,
    onSelected: (Int) -> Unit
) {
    val isLandscape = (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, color = fontColorTitle, fontSize = 13.sp)
        Spacer(Modifier.weight(1f))
        options.forEach {
            // Computed once per chip and shared by the modifier and OptionItem, so the fill,
            // border and text color always agree.
            val isSelected = (selectedID == it.id)
            OptionItem(
                modifier = Modifier
                    .width(if (isLandscape) 86.dp else 64.dp)
                    .background(
                        color = when {
                            // The disabled check comes first, so a disabled entity that matches
                            // selectedID is still drawn unfilled with the disabled border. Padding
                            // comes after background, border and the click modifier, so the 4dp
                            // vertical inset sits inside the border and inside the tappable area.
                            // Taps on disabled chips are dropped inside the click handler rather
                            // than by removing the click modifier.
                            !it.isEnabled -> Color.Unspecified
                            isSelected -> bgColorSelected
                            else -> Color.Unspecified
                        },
                        shape = RoundedCornerShape(4.dp)
                    )
                    .border(
                        width = 0.5.dp,
                        color = when {
                            !it.isEnabled -> fontColorDisabled
                            isSelected -> fontColorSelected
                            else -> fontColorContent
                        },
                        shape = RoundedCornerShape(4.dp)
                    )
                    .clickIntervalNoRipple { if (it.isEnabled) onSelected(it.id) }
                    .padding(vertical = 4.dp),
                isSelected = isSelected,
                entity = it
            )
        }
    }
}

/**
 * Shows an entity's name, with text color using the same precedence as the chip border: disabled,
 * then selected, then normal. Text is 13sp in landscape and 11sp in portrait, matching the chip
 * widths chosen in SettingOption.
 */
@Composable
private fun OptionItem(modifier: Modifier = Modifier, isSelected: Boolean, entity: SettingEntity) {
    val isLandscape = (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE)
    Text(
        text = entity.name,
        modifier = modifier,
        color = when {
            !entity.isEnabled -> fontColorDisabled
            isSelected -> fontColorSelected
            else -> fontColorContent
        },
        fontSize = if (isLandscape) 13.sp else 11.sp,
        textAlign = TextAlign.Center
    )
}

/**
 * Shows a title with an on/off image picked by isChecked. A click passes the current value (the
 * value before the change) to onSwitch, so callers must invert it themselves or ignore it. The
 * image is 40dp wide, and ContentScale.FillWidth scales its height to keep the drawable's aspect
 * ratio.
 */
@Composable
private fun SettingSwitch(
    modifier: Modifier = Modifier,
    title: String,
    isChecked: Boolean,
    onSwitch: (Boolean) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = title, color = fontColorTitle, fontSize = 13.sp)
        Spacer(Modifier.weight(1f))
        Image(
            painter = painterResource(id = if (isChecked) com.jalrenex.lib.R.drawable.img_switch_on else com.jalrenex.lib.R.drawable.img_switch_off),
            contentDescription = null,
            modifier = Modifier
                .width(40.dp)
                .clickNoRipple { onSwitch(isChecked) },
            contentScale = ContentScale.FillWidth,
        )
    }
}
