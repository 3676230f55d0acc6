/*
 * Function object that forwards each call to the given expand-or-collapse callback.
 */
package com.selrito.jzjx.commonlib.ui.activity.exam

class GraspItemClickAction(
    private val onExpandOrCollapse: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onExpandOrCollapse()
    }
}
