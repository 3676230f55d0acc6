/*
 * Defines the shared color palette as top-level Compose Color constants in ARGB hex with full
 * alpha. The theme entries pick the Accent1 family when ClientUtil.isTeacher() is true and the
 * Accent2 family otherwise.
 */
package com.jalrenex.lib.ui

import androidx.compose.ui.graphics.Color
import com.jalrenex.lib.util.ClientUtil

val Pink80 = Color(0xffefb8c8)
val Pink40 = Color(0xff7D5260)
val White = Color(0xffffffff)
val WhiteF2 = Color(0xfff2f2f2)
val WhiteF4 = Color(0xfff4f4f4)
val WhiteF5 = Color(0xfff5f7fa)
val WhiteF7 = Color(0xfff7f7f7)
val WhiteF9 = Color(0xfff9f9f9)
val Accent0 = Color(0xffeb263c)
val Accent0Secondary = Color(0xfffeecec)
val Accent1 = Color(0xff3f87f4)
val Accent1Secondary = Color(0xffedf6ff)
val Accent2 = Color(0xff35cd9b)
val Accent2Secondary = Color(0xfff7fff8)
val Accent3 = Color(0xfff6662f)
val Accent3Secondary = Color(0xfffff6f1)
val Accent4 = Color(0xffec9b00)
val Accent4Secondary = Color(0xfffff5e1)
val Accent5 = Color(0xffff615f)
val Accent5Secondary = Color(0xfffffbfb)
val ColorLineLight = Color(0xfff8f8f8)
val ColorLine = Color(0xffe0e0e0)
val ColorLineDark = Color(0xffe5e5e5)
val ColorBorder = Color(0xffcecece)
/**
 * Top-level vals are initialized once, when this file's properties are first accessed. A later
 * change in what isTeacher() returns does not change ThemeColor, ThemeDisabled or
 * ThemeColorSecondary.
 */
val ThemeColor = if (ClientUtil.isTeacher()) Accent1 else Accent2
val ThemeDisabled = if (ClientUtil.isTeacher()) Color(0xff8bb7f8) else Color(0xff66dcc0)
val FontTitleColor = Color(0xff110f0f)
val FontContentColor = Color(0xff828387)
val FontDescColor = Color(0xffa7a0a0)
val ColorWarnRed = Color(0xfff75255)

val ThemeColorSecondary = if (ClientUtil.isTeacher()) Accent1Secondary else Accent2Secondary
