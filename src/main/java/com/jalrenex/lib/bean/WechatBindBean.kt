package com.jalrenex.lib.bean

/**
 * WechatBindBean
 * Description: 绑定小熊的相关信息
 */
data class WechatBindBean(val data: String) : BaseData()
