/*
 * Extends BaseData with one EBookListData payload, held in the data field.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class EBookListBean(
    val data: EBookListData
): BaseData()
