/*
 * Fixed-text composables for a prompt asking whether to save a QR code.
 */
package com.selrito.jzjx.commonlib.ui.activity.other

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver means these labels can only be called inside a Row; confirm alone uses the
 * theme's primary color.
 */
@Composable
internal fun RowScope.NotifyRegisterConfirmLabel() = Text("确定", color = MaterialTheme.colorScheme.primary)

@Composable
internal fun RowScope.NotifyRegisterCancelLabel() = Text("取消")

@Composable
internal fun NotifyRegisterSaveQuestion() = Text("是否保存二维码？")

@Composable
internal fun NotifyRegisterSaveLabel() = Text("保存")
