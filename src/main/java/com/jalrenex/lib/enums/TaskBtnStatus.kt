/*
 * FULL is a third state alongside ENABLED and DISABLED, not a modifier of them.
 */
package com.jalrenex.lib.enums

/**
 * 流程按钮状态
 */
enum class TaskBtnStatus {
    FULL, // 填满
    ENABLED,
    DISABLED,
}
