/*
 * Extends BaseData with a non-null HwkQuDetailData payload that callers can reassign.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class HwkQuDetailBean(
    var data: HwkQuDetailData
) : BaseData()
