package com.selrito.jzjx.commonlib.enums

/**
 * 年级枚举
 * @param id 接口参数值 (200,300,400,500,600,700)
 * @param label 显示名称
 */
enum class Grade(val id: Int, val label: String) {
    /**
     * Ids step by 100 and are sent as the interface parameter, so enum order and id must not be
     * changed independently.
     */
    JUNIOR_1(200, "初一"),
    JUNIOR_2(300, "初二"),
    JUNIOR_3(400, "初三"),
    SENIOR_1(500, "高一"),
    SENIOR_2(600, "高二"),
    SENIOR_3(700, "高三")
}
