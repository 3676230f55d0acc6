package com.jalrenex.lib.ui.widget.tablev2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import com.jalrenex.lib.ui.colorLine

// 表级默认配置：各列占比、各列宽度与分隔线颜色
data class TableConfig(
    val spans: List<Float>,
    val widths: List<Dp> = listOf(),
    // 分隔线颜色
    val lineColor: Color = colorLine,
)
