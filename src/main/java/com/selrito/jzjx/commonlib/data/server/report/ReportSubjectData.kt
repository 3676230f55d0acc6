/*
 * Holds one subject's id and name as a selectable list item, starting unselected; a null name
 * displays as "--".
 */
package com.selrito.jzjx.commonlib.data.server.report

import com.selrito.jzjx.commonlib.data.rv.RVSelectorItem

data class ReportSubjectData(
        var id: Int?,
        var name:String?,
        override var isSelected: Boolean = false
): RVSelectorItem{
    override fun displayContent(): String
    = name ?: "--"

}
