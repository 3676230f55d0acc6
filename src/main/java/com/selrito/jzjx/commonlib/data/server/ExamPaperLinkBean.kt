/*
 * Response wrapper extending BaseData with one string payload that is nullable and, unlike its
 * siblings, mutable.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class ExamPaperLinkBean(
    var data: String?
) : BaseData()
