package com.selrito.jzjx.commonlib.data.server

/**
 * 课程-问卷调查返回值
 */
data class QuInvestigationBean(val data:QuInvestigationData):BaseData()
