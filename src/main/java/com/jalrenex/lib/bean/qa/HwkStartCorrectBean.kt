/*
 * Holds a non-null HwkStartCorrectData payload in a BaseData subclass.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class HwkStartCorrectBean(
    val data: HwkStartCorrectData
) : BaseData()
