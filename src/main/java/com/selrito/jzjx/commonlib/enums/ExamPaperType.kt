/*
 * Lists exam paper types by numeric id, skipping 4 and ending at 99; id and label lack val, so
 * entries expose neither.
 */
package com.selrito.jzjx.commonlib.enums

/**
 * @purpose 试卷类型
 **/
enum class ExamPaperType(id: Int, label: String) {
    UNIT(1, "单元测试"),
    MONTH(2, "月考"),
    MIDDLE(3, "期中考"),
    WEEK(5, "周考"),
    SIMULATE(6, "模拟考"),
    SPECIAL(7, "专题练习"),
    ENTRANCE(8, "入学测验"),
    UNIFIED(9, "水平会考"),
    RECRUIT(10, "自主招生"),
    UNION(11, "联考"),
    HISTORY(12, "历年真题"),
    MATCH(13, "竞赛题"),
    PRACTICE(14, "课时练习"),
    ACADEMIC(15, "学业考试"),
    OTHER(99, "其他"),
}
