/*
 * Screen orientations, each with a numeric id that matches its ordinal and a display label.
 */
package com.jalrenex.marking.emuns.marking

enum class Orientation(val id: Int, val label: String) {
    LANDSCAPE(0, "横屏模式"),
    PORTRAIT(1, "竖屏模式")
}
