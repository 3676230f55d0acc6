/*
 * Groups HwkCheckTchItem entries under one displayed question number; Java serialization succeeds
 * only if those entries are serializable too.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

import com.jalrenex.lib.bean.cms.HwkCheckTchItem
import java.io.Serializable

data class LocalHwkCheckQuItem(
    val quOrder: Int, // 本地题号（界面显示题号）
    val tchList: ArrayList<HwkCheckTchItem> = ArrayList(),
    var isSelected: Boolean = false,
    var isFinish: Boolean = false // 该题下的所有教师批改是否完成
) : Serializable
