package com.jalrenex.lib.enums

/**
 * DEF has id 0, so a zero id maps to the default version.
 */
enum class SchoolVersion(val id: Int) {
    DEF(0),      // 默认版本
    BASIC(1),// 基础版
    NORMAL(2),    // 常规版
    EXACT(3)// 精准版
}
