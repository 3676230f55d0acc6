/*
 * Mutable row that pairs a question's order with its preview item and a height that defaults to 0.
 */
package com.selrito.jzjx.commonlib.data.rv

import com.jalrenex.lib.bean.resources.IHwkPreviewItem

data class HwkPreviewContent(
    var quOrder: Int,
    var qu: IHwkPreviewItem?,
    var quHeight: Int = 0
)
