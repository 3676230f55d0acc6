/*
 * Process-wide holder for the current homework report context and its question list. clear()
 * resets the fields to -1, empty or 0 and empties the list.
 */
package com.selrito.jzjx.commonlib.data.def

import com.selrito.jzjx.commonlib.data.server.hwk.HwkReportQuItem

object HwkTempDef {

    var hwkID = -1
    var classNum = ""
    var gradeID = -1
    var schoolID = -1
    var stuID = -1
    var defPos = 0

    val quList: MutableList<HwkReportQuItem> = ArrayList()

    fun clear() {
        hwkID = -1
        classNum = ""
        gradeID = -1
        schoolID = -1
        stuID = -1
        defPos = 0
        quList.clear()
    }
}
