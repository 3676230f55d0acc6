/*
 * Defines shared colour constants in ARGB form, all fully opaque, for title, button, selected,
 * content and disabled styling.
 */
package com.jalrenex.marking.ui.kernel

import androidx.compose.ui.graphics.Color

val BgTitle = Color(0xFF18263E)
val BgBtn = Color(0xFFF4F4F4)
val BgColorSelected = Color(0xFFECF2FE)
val FontColorTitle = Color(0xFF0D0E11)
val FontColorSelected = Color(0xFF3F87F4)
val FontColorContent = Color(0xFF828387)
val FontColorDisabled = Color(0xFFD1CACA)
