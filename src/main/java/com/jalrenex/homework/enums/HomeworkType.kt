/*
 * Ways a homework is set, each with a numeric id and label.
 */
package com.jalrenex.homework.enums

enum class HomeworkType(val id: Int, val label: String) {
    /** 自由布置 */
    FREE(0, "自由布置"),

    /** 题库命题 */
    LIBRARY(1, "题库命题"),

    /** 考点分析 */
    KNOWLEDGE(2, "考点分析")
}
