package com.jalrenex.lib.enums.mistake

/**
 * 错题导出的文档格式
 */
enum class FileType(val id: Int, val label: String) {
    WORD(1, "Word"),
    PDF(2, "PDF");
}
