/*
 * Wraps a nullable list of video entries in a BaseData subclass.
 */
package com.jalrenex.homework.bean.vacation

import com.jalrenex.lib.bean.BaseData

data class VacationVideoListBean(val data: List<VacationVideoListData>?) : BaseData()
