/*
 * Extends BaseData and holds a read-only list of ClsListItem under data.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class ClsListBean(
    val data: List<ClsListItem>
) : BaseData()
