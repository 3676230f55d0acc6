/*
 * Extends BaseData with a nullable list of ClaimStudentData entries; the list may be null.
 */
package com.jalrenex.homework.bean.exception

import com.jalrenex.lib.bean.BaseData

data class ClaimStudentBean(
    val data: List<ClaimStudentData>?
) : BaseData()
