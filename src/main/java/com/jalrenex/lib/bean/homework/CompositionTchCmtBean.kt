/*
 * Response wrapper that adds teacher-comment composition data, possibly null, to the fields
 * inherited from BaseData.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class CompositionTchCmtBean(
    val data: CompositionTchCmtData?
) : BaseData()
