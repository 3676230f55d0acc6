/*
 * Immutable value for one selectable entry: display text, a route or navigation key, default and
 * selected icons and colors, plus enabled, selected, dot and badge state, all with defaults.
 */
package com.jalrenex.lib.entity

import androidx.compose.ui.graphics.Color
import androidx.navigation3.runtime.NavKey

data class FuncEntity(
    val id: Int = -1,
    val name: String = "",
    val desc: String = "",
    val route: String = "",
    val navKey: NavKey? = null,
    val number: Int = -1,
    val iconDef: Int = -1,
    val iconSel: Int = -1,
    val lottieAssetPath: String = "",
    val colorDef: Color = Color.Unspecified,
    val colorSel: Color = Color.Unspecified,
    val isEnabled: Boolean = true,
    val isSelected: Boolean = false,
    val isDot: Boolean = false,
    val badge: String = ""
)
