/*
 * Wraps a nullable list of per-subject counts in a BaseData subclass.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class MistakeCountBean(
    val data: List<MistakeCountData>?
):BaseData()
