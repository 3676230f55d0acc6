/*
 * Exam types, each with a numeric id, a Chinese label, a hex color string and a Compose Color. Ids
 * do not follow declaration order: UNION is 16 and sits between 11 and 12, and OTHER is 99.
 * Lookups such as EnumUtil.getExamType therefore match by id, not ordinal.
 */
package com.jalrenex.lib.enums

import androidx.compose.ui.graphics.Color

enum class ExamType(val id: Int, val label: String, val colorHex: String, val composeColor: Color) {
    UNIT(1, "单元测试", "#59c694", Color(0xFFED5757)),
    MONTH(2, "月考", "#0baa8e", Color(0xFFF4A43F)),
    MIDDLE(3, "期中考", "#ffab00", Color(0xFFF88B47)),
    FINAL(4, "期末考", "#ffab00", Color(0xFF09B2E8)),

    WEEK(5, "周考", "#2196f3", Color(0xFF62C356)),
    SIMULATE(6, "模拟考", "#e8d218", Color(0xFF1BB7E1)),
    SPECIAL(7, "专题练习", "#e99414", Color(0xFF3F87F4)),
    ENTRANCE(8, "入学测验", "#ee67e3", Color(0xFF18C691)),

    UNIFIED(9, "水平会考", "#914242", Color(0xFF6C74E7)),
    RECRUIT(10, "自主招生", "#a9f1a9", Color(0xFF19C5CC)),
    SCHOOL_UNION(11,"校内联考", "#f84a4a", Color(0xFFEE6E52)),
    /**
     * Shares both colors with SCHOOL_UNION.
     */
    UNION(16, "联考", "#f84a4a", Color(0xFFEE6E52)),
    HISTORY(12, "历年真题", "#5d6bf0", Color(0xFF4871FF)),
    MATCH(13, "竞赛题", "#50aec5", Color(0xFF0F61F7)),
    PRACTICE(14, "课时练习", "#22ece2", Color(0xFF26CF79)),
    ACADEMIC(15, "学业考试", "#c9e916", Color(0xFFF18D55)),

    OTHER(99, "其他", "#0ba024", Color(0xFF3B7DE2)),
}
