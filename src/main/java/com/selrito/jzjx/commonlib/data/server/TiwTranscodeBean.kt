package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

/**
 * 转码数据
 */
data class TiwTranscodeBean(val data: TiwTranscodeData?) : BaseData()
