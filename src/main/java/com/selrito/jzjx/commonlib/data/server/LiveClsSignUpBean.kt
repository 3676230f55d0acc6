/*
 * Wraps the sign-up page data in the data field of a BaseData subclass.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class LiveClsSignUpBean(
    val `data`: LiveClsSignUpData
) : BaseData()
