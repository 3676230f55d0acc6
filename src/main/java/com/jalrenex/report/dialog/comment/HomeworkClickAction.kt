/*
 * Calls `onClick` with `amount` only when `isHomework` is true. In that case `amount` must be
 * non-null, or `!!` throws.
 */
package com.jalrenex.report.dialog.comment

import java.math.BigDecimal

internal class HomeworkClickAction(
    private val isHomework: Boolean,
    private val onClick: (BigDecimal) -> Unit,
    private val amount: BigDecimal?,
) : () -> Unit {
    override fun invoke() {
        if (isHomework) {
            onClick(amount!!)
        }
    }
}
