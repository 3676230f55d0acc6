/*
 * Wraps a nullable MicClsTextbookData list; null and empty are distinct states.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class MicClsTextbookBean(
    val data: List<MicClsTextbookData>?
) : BaseData()
