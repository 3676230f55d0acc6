/*
 * The three panel sizes, ids 0 to 2, each with a display label.
 */
package com.jalrenex.marking.emuns.marking

/**
 * 给分面板规格; ids are looked up from the setting options.
 */
enum class PanelSize(val id: Int, val label: String) {
    SMALL(0, "小"),
    MEDIUM(1, "中"),
    LARGE(2, "大")
}
