/*
 * Wraps one e-book detail payload in a BaseData subclass.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class EBookDetailBean(
    val data: EBookDetailData
) : BaseData()
