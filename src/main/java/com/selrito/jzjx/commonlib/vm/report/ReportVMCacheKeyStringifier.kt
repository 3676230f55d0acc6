/*
 * Turns each cache key part into text through its own toString result.
 */
package com.selrito.jzjx.commonlib.vm.report

internal object ReportVMCacheKeyStringifier : (Any) -> CharSequence {
    override fun invoke(part: Any): CharSequence = part.toString()
}
