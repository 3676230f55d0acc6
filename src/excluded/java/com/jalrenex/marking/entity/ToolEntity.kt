package com.jalrenex.marking.entity

import com.jalrenex.marking.emuns.Tool

/**
 * 工具
 */
data class ToolEntity(val tool: Tool, val isSelected: Boolean)
