/*
 * Wraps one LiveClsMineData page as the data field of a BaseData subclass.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class LiveClsMineBean(val data: LiveClsMineData) : BaseData()
