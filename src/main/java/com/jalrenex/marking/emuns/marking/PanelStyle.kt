/*
 * The two panel column layouts, ids 0 and 1, with display labels.
 */
package com.jalrenex.marking.emuns.marking

/**
 * 给分面板样式: one column or two; portrait marking allows only SINGLE.
 */
enum class PanelStyle(val id: Int, val label: String) {
    SINGLE(0, "单列"),
    DOUBLE(1, "双列")
}
