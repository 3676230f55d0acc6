/*
 * Carries a CommentCountData payload in its data field, extending BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class CommentCountBean(
    val data: CommentCountData
): BaseData()
