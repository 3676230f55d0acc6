/*
 * Wraps a nullable HwkListData payload in a BaseData response.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class HwkListBean(
    var data: HwkListData?,
) : BaseData()
