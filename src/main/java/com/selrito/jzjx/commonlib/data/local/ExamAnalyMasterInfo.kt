/*
 * Wraps mastery analysis data in the shared server response base.
 */
package com.selrito.jzjx.commonlib.data.local

import com.selrito.jzjx.commonlib.data.server.BaseData

data class ExamAnalyMasterInfo(
    val data: ExamAnalyMasterInfoObj
) : BaseData()
