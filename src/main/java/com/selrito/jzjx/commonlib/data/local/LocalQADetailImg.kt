/*
 * Image detail entry holding a url, a width and a height; its detailType is always ITEM_TYPE_IMG.
 */
package com.selrito.jzjx.commonlib.data.local

data class LocalQADetailImg(val url: String, val imageWidth: Int, val imageHeight: Int) :
    LocalQADetail {
    override val detailType: Int
        get() = LocalQADetail.ITEM_TYPE_IMG
}
