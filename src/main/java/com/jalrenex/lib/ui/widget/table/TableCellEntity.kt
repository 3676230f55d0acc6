/*
 * Describes one plain-text table cell with optional styling, icon and attached data, in
 * serializable form.
 */
package com.jalrenex.lib.ui.widget.table

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.jalrenex.lib.ui.fontContentColor

import java.io.Serializable

/**
 * The fields match ColorfulCellEntity, except that content is a plain String. Unset width, height
 * and background stay Unspecified. Alignment and padding default to null.
 */
data class TableCellEntity(
    val content: String,
    val background: Color = Color.Unspecified,
    val fontSize: TextUnit = 14.sp,
    val aliment: Alignment? = null,
    val padding: PaddingValues? = null,
    val color: Color = fontContentColor,
    val width: Dp = Dp.Unspecified,
    val height: Dp = Dp.Unspecified,
    @DrawableRes val icon: Int? = null,
    val data: Any? = null
) : Serializable
