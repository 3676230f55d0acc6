package com.jalrenex.homework.enums

/**
 * 批改题目类型
 */
enum class ApproveQuestionType(val id: Int, val type: Int, val label: String) {
    /** 客观题 */
    OBJECTIVE(0, 0, "客观题"),

    /** 主观题 */
    SUBJECTIVE(1, 1, "主观题"),

    /** 填空题 */
    BLANK(3, 1, "填空题"),

    /** 手阅题目 */
    MARK(4, 1, "手阅题目"),

    /** 作文题 */
    COMPOSITE(5, 1, "作文题")
}
