/*
 * The two panel sides, each with a numeric id and a display label.
 */
package com.jalrenex.marking.emuns.marking

/**
 * 给分面板位置; ids are looked up from the setting options.
 */
enum class PanelPosition(val id: Int, val label: String) {
    LEFT(0, "左侧"),
    RIGHT(1, "右侧")
}
