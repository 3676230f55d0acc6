/*
 * Wraps a nullable QASettingsData payload in data, extending BaseData; callers must null-check it.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class QASettingsBean(
    val data: QASettingsData?
) : BaseData()
