package com.jalrenex.lib.enums.mistake

/**
 * 错题导出的试题类型, 可多选
 */
enum class QuestionType(val id: Int, val label: String) {
    ORIGINAL(1, "原题"),
    SIMILAR(2, "同类题");
}
