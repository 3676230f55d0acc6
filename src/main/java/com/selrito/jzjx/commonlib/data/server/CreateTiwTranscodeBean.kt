/*
 * Extends BaseData with a single non-null String in its data field.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class CreateTiwTranscodeBean(
    val data: String
): BaseData()
