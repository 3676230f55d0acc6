/*
 * Renders a settings page whose rows read their current values from the activity-scoped MarkingVM
 * state and send every change back as a SettingIntent or DebugIntent through the view model.
 * SettingScreen collects the state and lays out a fixed title bar, chosen by orientation, above a
 * scrolling column of rows. SettingOption draws a row of fixed-width choice chips built by
 * OptionItem. SettingSwitch draws an on/off image. Neither keeps its own state, so a row only
 * changes after the view model emits a new state; system back and the title's back icon both pop
 * the navigation stack.
 */
package com.jalrenex.marking.screen

import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.R
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.util.ClientUtil
import com.jalrenex.marking.driver.kernal.DebugIntent
import com.jalrenex.marking.driver.kernal.SettingIntent
import com.jalrenex.marking.emuns.MarkingType
import com.jalrenex.marking.emuns.Orientation
import com.jalrenex.marking.emuns.PanelPosition
import com.jalrenex.marking.emuns.PanelSize
import com.jalrenex.marking.entity.SettingEntity
import com.jalrenex.marking.ui.kernel.bgColorSelected
import com.jalrenex.marking.ui.kernel.fontColorContent
import com.jalrenex.marking.ui.kernel.fontColorDisabled
import com.jalrenex.marking.ui.kernel.fontColorSelected
import com.jalrenex.marking.ui.kernel.fontColorTitle
import com.jalrenex.marking.vm.MarkingVM

@Composable
fun SettingScreen(
    modifier: Modifier = Modifier,
    navController: NavHostController
) {
    // Read from the composition's configuration, so rotating the device recomposes the screen and
    // switches between the two title bars.
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    // The view model is shared with the hosting activity
    val vm: MarkingVM = viewModel(viewModelStoreOwner = LocalContext.current as ComposeActivity)
    // Each row below takes its selected id or checked flag from this collected state rather than
    // from local state, so a dispatched change shows up only once internalState emits the updated
    // value.
    val state by vm.internalState.collectAsState()
    val scrollState = rememberScrollState()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title sits outside the scrolling column below, so it stays fixed while the rows
        // scroll under it.
        if (isLandscape) {
            TitleLandscape(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(34.dp)
                    .background(color = Color(0xFF18263E))
                    .padding(horizontal = 12.dp),
                onBack = {
                    navController.popBackStack()
                }
            )
        } else {
            TitlePortrait(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .statusBarsPadding(),
                onBack = {
                    navController.popBackStack()
                }
            )
        }
        // Only this inner column scrolls, using the scroll state remembered above so the position
        // survives recomposition.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(state = scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The callback turns the chosen id back into an Orientation by matching entry ids; an
            // id that matches no entry yields null, and that null is passed into the intent as is.
            // Keying remember on vm keeps the same lambda across recompositions while the view
            // model instance stays the same.
            SettingOption(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                title = "屏幕模式",
                selectedID = state.orientation.id,
                options = vm.orientationList,
                onSelected = remember(vm) {
                    { id: Int ->
                        vm.dispatchSetting(
                            intent = SettingIntent.ChangeOrientation(
                                orientation = Orientation.entries.firstOrNull { option ->
                                    option.id == id
                                }
                            )
                        )
                    }
                }
            )
            Divider(color = colorLine, thickness = 0.5.dp)
            // Same id-to-entry lookup as the row above, here against MarkingType.entries; the
            // value chosen here also decides whether the block guarded by ONE_KEY further down is
            // shown.
            SettingOption(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                title = "给分方式",
                selectedID = state.markingType.id,
                options = vm.markingTypeList,
                onSelected = remember(vm) {
                    { id: Int ->
                        vm.dispatchSetting(
                            intent = SettingIntent.ChangeMarkingType(
                                markingType = MarkingType.entries.firstOrNull { option ->
                                    option.id == id
                                }
                            )
                        )
                    }
                }
            )
            Divider(color = colorLine, thickness = 0.5.dp)
            // Id lookup against PanelSize.entries; a matching id sends that entry and a missing
            // one sends null.
            SettingOption(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                title = "给分面板规格",
                selectedID = state.panelSize.id,
                options = vm.panelSizeList,
                onSelected = remember(vm) {
                    { id: Int ->
                        vm.dispatchSetting(
                            intent = SettingIntent.ChangePanelSize(
                                panelSize = PanelSize.entries.firstOrNull { option ->
                                    option.id == id
                                }
                            )
                        )
                    }
                }
            )
            Divider(color = colorLine, thickness = 0.5.dp)
            // Id lookup against PanelPosition.entries, dispatched the same way as the rows above.
            SettingOption(
                modifier = Modifier.Companion
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                title = "给分面板位置",
                selectedID = state.panelPosition.id,
                options = vm.panelPositionList,
                onSelected = remember(vm) {
                    { id: Int ->
                        vm.dispatchSetting(
                            intent = SettingIntent.ChangePanelPosition(
                                panelPosition = PanelPosition.entries.firstOrNull { option ->
                                    option.id == id
                                }
                            )
                        )
                    }
                }
            )
            // The panel style and auto-commit rows exist only while the marking type is ONE_KEY
            // and animate in and out when it changes. Their values stay in the view model state
            // while hidden. The dividers sit inside the block so they appear and disappear with
            // the rows.
            AnimatedVisibility(visible = state.markingType == MarkingType.ONE_KEY) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Divider(color = colorLine, thickness = 0.5.dp)
                    SettingOption(
                        modifier = Modifier.Companion
                            .fillMaxWidth()
                            .background(color = Color.White)
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        title = "给分面板",
                        selectedID = state.panelStyle.id,
                        options = vm.panelStyleList,
                        onSelected = remember(vm) {
                            { styleId: Int ->
                                vm.dispatchSetting(
                                    intent = SettingIntent.ChangePanelStyle(
                                        panelStyle = vm.panelStyleList.firstOrNull { option ->
                                            option.id == styleId
                                        }
                                    )
                                )
                            }
                        }
                    )
                    Divider(color = colorLine, thickness = 0.5.dp)
                    SettingSwitch(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(color = Color.White)
                            .padding(horizontal = 16.dp, vertical = 12.dp),
                        title = "自动提交",
                        isChecked = state.isAutoCommit,
                        onSwitch = remember(vm) {
                            { checked: Boolean ->
                                vm.dispatchSetting(
                                    intent = SettingIntent.ChangeAutoCommit(
                                        isAutoCommit = checked
                                    )
                                )
                            }
                        }
                    )
                }
            }
            // This row is composed only when ClientUtil.isDebug() is true.
            if (ClientUtil.isDebug()) {
                Divider(color = colorLine, thickness = 0.5.dp)
                SettingSwitch(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = Color.White)
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    title = "Debug绑定批阅",
                    isChecked = state.isBindMarking,
                    onSwitch = remember(vm) {
                        { _: Boolean -> vm.dispatchDebug(DebugIntent.SwitchBindClassMarking) }
                    }
                )
            }

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = "常用分数",
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .padding(16.dp)
            )
        }
    }

    // Makes the system back gesture do the same as the title's back icon, popping this destination
    // off the navigation stack.
    BackHandler {
        navController.popBackStack()
    }
}

/**
 * Compact dark title for landscape: the back icon is pinned to the start edge and the title is
 * centred across the full width, independent of the icon.
 */
@Composable
private fun TitleLandscape(modifier: Modifier = Modifier, onBack: () -> Unit) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_nav_back),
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
 * Portrait title that delegates to the shared TitleBar with its divider turned off; the caller's
 * modifier adds status bar padding so the bar starts below the system bar.
 */
@Composable
private fun TitlePortrait(modifier: Modifier = Modifier, onBack: () -> Unit) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        TitleBar(
            title = "设置",
            onBack = remember(onBack) {
                { onBack() }
            },
            showDivider = false
        )
    }
}

/**
 * Lays out the title at the start, then a weighted spacer that pushes every option chip to the end
 * of the row. A null selectedID leaves no chip highlighted. Example: with selectedID 2 and option
 * ids 1 and 2, only the second chip gets the selected background and border, and tapping the first
 * calls onSelected(1).
 */
@Composable
private fun SettingOption(
    modifier: Modifier = Modifier,
    title: String,
    selectedID: Int?,
    options: List<SettingEntity>,
    onSelected: (Int) -> Unit
) {
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            color = fontColorTitle,
            fontSize = 13.sp
        )
        Spacer(modifier = Modifier.weight(1f))
        for (option in options) {
            // A null selectedID counts as "not selected" for every option instead of matching
            // anything.
            val isSelected = selectedID?.let { id ->
                option.id == id
            } ?: false
            // Chips are 86dp wide in landscape and 64dp in portrait, matching the larger font
            // OptionItem uses in landscape. Because padding is applied last, the 4dp vertical
            // padding sits inside the background, border and click area.
            val textModifier = if (isLandscape) {
                Modifier.Companion
                    .width(86.dp)
            } else {
                Modifier.Companion
                    .width(64.dp)
            }.background(
                color = if (!option.isEnabled) {
                    // The disabled check comes first, so a disabled option that matches selectedID
                    // still shows no selected background and uses the disabled border.
                    Color.Unspecified
                } else if (isSelected) {
                    bgColorSelected
                } else {
                    Color.Unspecified
                },
                shape = RoundedCornerShape(4.dp)
            ).border(
                width = 0.5.dp,
                color = if (!option.isEnabled) {
                    fontColorDisabled
                } else if (isSelected) {
                    fontColorSelected
                } else {
                    fontColorContent
                },
                shape = RoundedCornerShape(4.dp)
            ).clickIntervalNoRipple {
                // Disabled chips still receive the click but drop it here, so onSelected only ever
                // gets ids of enabled options.
                if (option.isEnabled) {
                    onSelected(option.id)
                }
            }.padding(
                vertical = 4.dp
            )
            OptionItem(
                modifier = textModifier,
                isSelected = isSelected,
                entity = option,
            )
        }
    }
}

/**
 * The text colour follows the same precedence as the chip border in SettingOption: disabled first,
 * then selected, then the plain content colour. Keeping the two in step keeps the text and outline
 * the same colour.
 */
@Composable
private fun OptionItem(modifier: Modifier = Modifier, isSelected: Boolean, entity: SettingEntity) {
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    Text(
        text = entity.name,
        modifier = modifier,
        color = if (!entity.isEnabled) {
            fontColorDisabled
        } else if (isSelected) {
            fontColorSelected
        } else {
            fontColorContent
        },
        fontSize = if (isLandscape) 13.sp else 11.sp,
        textAlign = TextAlign.Center
    )
}

/**
 * A stateless toggle row: the image reflects isChecked exactly as passed in, and a tap reports the
 * opposite value, leaving the caller to store it and pass the new value back.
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
        Text(
            text = title,
            color = fontColorTitle,
            fontSize = 13.sp
        )
        Spacer(modifier = Modifier.weight(1f))
        // The width is fixed at 40dp and FillWidth scales the image to that width, so its height
        // follows the drawable's aspect ratio.
        Image(
            painter = painterResource(
                id = if (isChecked) R.drawable.img_switch_on else R.drawable.img_switch_off
            ),
            contentDescription = null,
            modifier = Modifier
                .width(40.dp)
                .clickNoRipple {
                    // Taps are not debounced here, so two fast taps before the caller's state
                    // updates both report the same negated value.
                    onSwitch(!isChecked)
                },
            contentScale = ContentScale.FillWidth
        )
    }
}
