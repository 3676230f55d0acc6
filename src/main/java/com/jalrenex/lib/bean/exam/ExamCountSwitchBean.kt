/*
 * Wraps an ExamCountSwitchData payload, which may be null, as a BaseData response.
 */
package com.jalrenex.lib.bean.exam

import com.jalrenex.lib.bean.BaseData

data class ExamCountSwitchBean(
    val data: ExamCountSwitchData?
) : BaseData()
