/*
 * Head entry of a question detail: an optional avatar, a name and a description; its detailType is
 * always ITEM_TYPE_HEAD.
 */
package com.selrito.jzjx.commonlib.data.local

data class LocalQADetailHead(
    val avatar: String?,
    val name: String,
    val desc: String
) : LocalQADetail {
    override val detailType: Int
        get() = LocalQADetail.ITEM_TYPE_HEAD
}
