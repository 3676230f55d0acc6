/*
 * Wraps one SearchOfflineDetailData page as data in a BaseData subclass.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class SearchOfflineData(
    val data: SearchOfflineDetailData,
) : BaseData()
