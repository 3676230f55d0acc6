/*
 * Adds a non-null string, data, to BaseData; generated equals compares only that field.
 */
package com.selrito.jzjx.commonlib.data.server.login

import com.jalrenex.lib.bean.BaseData

data class WechatBindBean(
    val data: String
) : BaseData()
