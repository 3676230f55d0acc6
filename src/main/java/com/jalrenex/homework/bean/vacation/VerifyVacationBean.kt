/*
 * Wraps a nullable VerifyVacationData payload in a BaseData subclass.
 */
package com.jalrenex.homework.bean.vacation

import com.jalrenex.lib.bean.BaseData

data class VerifyVacationBean(
    val data: VerifyVacationData?
) : BaseData()
