/*
 * Extends BaseData with a mutable string, data; reassigning it changes equals and hashCode
 * results.
 */
package com.selrito.jzjx.commonlib.data.server.mark

import com.jalrenex.lib.bean.BaseData

data class MarkRotateBean(
    var data: String
) : BaseData()
