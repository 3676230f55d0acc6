package com.jalrenex.marking.emuns

/**
 * 视图模式。
 */
enum class Orientation(val id: Int, val label: String) {

    /** 横屏模式。*/
    LANDSCAPE(0, "横屏模式"),

    /** 竖屏模式。*/
    PORTRAIT(1, "竖屏模式")
}
