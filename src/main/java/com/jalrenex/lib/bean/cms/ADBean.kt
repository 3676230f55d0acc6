/*
 * Wraps a single ADData page, which may be null, as the payload of a BaseData response.
 */
package com.jalrenex.lib.bean.cms

import com.jalrenex.lib.bean.BaseData

data class ADBean(
        val data: ADData?
) : BaseData()
