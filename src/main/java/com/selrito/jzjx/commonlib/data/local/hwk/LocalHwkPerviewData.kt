/*
 * Holds one preview row; dataType, typeId and qu are fixed, while typeIndex, typeName and quHeight
 * can change.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

import com.jalrenex.lib.bean.resources.IHwkPreviewItem

data class LocalHwkPerviewData(
    val dataType: Int,
    val typeId: Int,
    var typeIndex: Int,
    var typeName: String?,
    val qu: IHwkPreviewItem?, var quHeight: Int = 0
) {
    companion object {
        const val TYPE_TITLE = 1
        const val TYPE_ITEM = 2

    }
}
