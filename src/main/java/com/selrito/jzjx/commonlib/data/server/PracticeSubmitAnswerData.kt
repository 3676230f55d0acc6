package com.selrito.jzjx.commonlib.data.server

/**
 * 提交学生答案返回值
 */
data class PracticeSubmitAnswerData(val data: Any):BaseData()
