/*
 * Extends BaseData with a nullable list of TextBookListItem entries, which callers must handle as
 * possibly null.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class TextBookListBean(
    val data: List<TextBookListItem>?
) : BaseData()
