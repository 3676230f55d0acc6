/*
 * Wraps a MarkingPaperData list that may itself be null, not just empty.
 */
package com.jalrenex.marking.bean

import com.jalrenex.lib.bean.BaseData

data class MarkingPaperBean(
    val data: List<MarkingPaperData>?
):BaseData()
