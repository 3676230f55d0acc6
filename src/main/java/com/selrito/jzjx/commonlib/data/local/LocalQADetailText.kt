/*
 * A plain-text detail item whose detailType is always the text item constant.
 */
package com.selrito.jzjx.commonlib.data.local

/**
 * 文字
 */
data class LocalQADetailText(val content: String) : LocalQADetail {
    override val detailType: Int
        get() = LocalQADetail.ITEM_TYPE_TEXT
}
