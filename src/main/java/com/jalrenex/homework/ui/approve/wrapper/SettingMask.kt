/*
 * Shows a full-screen settings overlay while the approve view model's setting state says it is
 * shown. It reads the view model from the composition local and collects its internal and setting
 * state flows. A QuickSettingPanel sits beside or below an empty spacer, depending on orientation.
 * When the detail flag is also set, a SettingPanel is stacked over it. Both panels receive the
 * same confirm and dismiss callbacks.
 */
package com.jalrenex.homework.ui.approve.wrapper

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import com.jalrenex.homework.vm.approve.ApproveVM
import com.jalrenex.homework.vm.approve.LocalApproveVM
import com.jalrenex.lib.ui.clickNoRipple
import kotlin.ranges.ClosedFloatingPointRange

/**
 * 设置蒙版容器
 * 包含 SettingPanel 或者 QuickSettingPanel
 *
 * @param modifier Modifier
 * @param onConfirm 设置应用回调
 * @param onDismiss 关闭回调
 */
@Composable
internal fun SettingMask(
    modifier: Modifier = Modifier,
    onConfirm: (ClosedFloatingPointRange<Float>, Int, Double) -> Unit,
    onDismiss: () -> Unit,
) {
    // Picks the layout below: a side-by-side Row in landscape, a stacked Column otherwise.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    val vm: ApproveVM = LocalApproveVM.current
    // collectAsState recomposes this function on each emission; the .value reads below take the
    // latest snapshot.
    val internalState = vm.internalState.collectAsState()
    val settingState = vm.settingState.collectAsState()
    // Swallows clicks so they don't reach the content behind the mask
    val rippleModifier = modifier
        .systemBarsPadding()
        .clickNoRipple { }

    // The whole mask, including the click-swallowing modifier, is composed only while isShow is
    // true.
    AnimatedVisibility(
        visible = settingState.value.isShow,
        modifier = rippleModifier,
        label = "SettingAnim",
    ) {
        Box(
            modifier = modifier,
        ) {
            // region [设置面板容器]
            if (isLandscape) {
                // Weights 2:1 give the empty spacer two thirds of the width, so the quick panel
                // fills the right third.
                Row {
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(2f),
                    )
                    QuickSettingPanel(
                        settingState = settingState.value,
                        internalState = internalState.value,
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f),
                        onConfirm = onConfirm,
                        onClickToClose = onDismiss,
                    )
                }
            } else {
                // Weights 1.8:1 give the quick panel 1/2.8, about 36%, of the height at the
                // bottom.
                Column {
                    Box(
                        modifier = Modifier.weight(1.8f),
                    )
                    QuickSettingPanel(
                        settingState = settingState.value,
                        internalState = internalState.value,
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        onConfirm = onConfirm,
                        onClickToClose = onDismiss,
                    )
                }
            }
            // endregion [设置面板容器]
            // region [设置面板]
            AnimatedVisibility(
                visible = settingState.value.isShow && settingState.value.isDetail,
            ) {
                // It is declared after the quick panel inside the same Box, so it draws on top,
                // and the surface background hides the panel beneath. It receives the State object
                // itself rather than its value.
                SettingPanel(
                    modifier = modifier
                        .background(
                            MaterialTheme.colors.surface
                        ),
                    settingState = settingState,
                    onDismiss = onDismiss,
                    onConfirm = onConfirm,
                )
            }
            // endregion [设置面板]
        }
    }
}
