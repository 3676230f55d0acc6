/*
 * Wraps a nullable list of e-book editions in a BaseData subclass, so callers must handle a null
 * list.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class EBookEditionBean(
    val data: List<EBookEditionData>?
) : BaseData()
