/*
 * Marking progress states: none, partial and finished, with ids 0 to 2.
 */
package com.jalrenex.lib.enums

enum class MarkStatus(val id: Int, val label: String) {
    UNFINISHED(0, "未阅卷"),
    PART(1, "部分阅卷"),
    FINISHED(2, "已阅完")
}
