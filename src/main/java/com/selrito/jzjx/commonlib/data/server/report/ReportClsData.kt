/*
 * Holds one class name as a selectable list item, shown as "--" when the name is null.
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.selrito.jzjx.commonlib.data.rv.RVSelectorItem

data class ReportClsData(
        var name:String?,
        override var isSelected: Boolean = false
): RVSelectorItem{
    override fun displayContent(): String
    = name ?: "--"

}
