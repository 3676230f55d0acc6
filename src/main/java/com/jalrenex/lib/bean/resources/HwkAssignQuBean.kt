/*
 * Extends BaseData with a nullable HwkAssignQuData payload, so callers must null-check data.
 */
package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

data class HwkAssignQuBean(
    val data: HwkAssignQuData?
): BaseData()
