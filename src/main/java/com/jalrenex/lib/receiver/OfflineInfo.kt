package com.jalrenex.lib.receiver

/**
 * 网络状况监听器回调数据
 * @property msg 网络连接描述
 * @property timeStamp 改变时间
 */
data class OfflineInfo(
    val msg: String,
    val timeStamp: Long,
)
