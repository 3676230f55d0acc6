/*
 * Wraps a nullable list of CheckResultListData in a BaseData subclass.
 */
package com.jalrenex.homework.bean.upload

import com.jalrenex.lib.bean.BaseData

data class CheckResultListBean(
    val `data`: List<CheckResultListData>?
) : BaseData()
