package com.jalrenex.lib.entity

import androidx.compose.ui.graphics.Color
import com.jalrenex.lib.enums.SchoolVersion

/**
 * 教材颜色
 */
data class VersionColorEntity(
    val version: SchoolVersion,
    val name:String,
    val color: Color,
    val headColor: Color,
    val bgColor: Color
)
