/*
 * Extends BaseData and carries one non-null MicroClsListData in its data property.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class MicroClsListBean(
    val data: MicroClsListData
): BaseData()
