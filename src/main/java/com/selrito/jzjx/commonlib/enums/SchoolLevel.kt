package com.selrito.jzjx.commonlib.enums

/**
 * @description : 学校类别
 *
 * @param id 接口参数值
 * @param label 显示名称
 */
enum class SchoolLevel(
    val id: Int,
    val label: String
) {
    /**
     * Id 0 marks an ordinary school, and larger ids mark the demonstration tiers.
     */
    NORMAL(0, "普通学校"),
    LEVEL1(1, "一类示范校"),
    LEVEL2(2, "二类示范校")
}
