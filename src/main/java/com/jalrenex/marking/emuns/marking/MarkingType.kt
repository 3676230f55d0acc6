/*
 * Ways of giving a score, each with a numeric id and a display label.
 */
package com.jalrenex.marking.emuns.marking

enum class MarkingType(val id: Int, val label: String) {
    /**
     * The ids 2 and 0 do not follow declaration order, so look types up by id, not by ordinal.
     */
    ONE_KEY(2, "一键给分"),
    ANNOTATION(0, "批注给分")
}
