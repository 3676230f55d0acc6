/*
 * Wraps a nullable list of RegisterSheetData entries and extends BaseData.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class RegisterSheetListBean(
    val data: List<RegisterSheetData>?
):BaseData()
