package com.jalrenex.marking.emuns

/**
 * 阅卷类型。
 * [id] 阅卷类型。
 *    - 0: 批注给分。
 *    - 2: 一键给分。
 */
enum class MarkingType(val id: Int, val label: String) {
    /**
     * The id values are fixed codes, not ordinals; declaration order differs from id order.
     */
    ONE_KEY(2, "一键给分"),
    ANNOTATION(0, "批注给分"),
}
