/*
 * Wraps an HwkAssignParams as the non-null data payload of a BaseData response.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class HwkTchEditBean(val data: HwkAssignParams):BaseData()
