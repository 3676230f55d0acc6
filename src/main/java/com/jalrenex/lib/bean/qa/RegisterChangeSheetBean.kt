/*
 * Adds a nullable RegisterSheetData value to BaseData, so callers must allow for its absence.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class RegisterChangeSheetBean(
    val data: RegisterSheetData?
) : BaseData()
