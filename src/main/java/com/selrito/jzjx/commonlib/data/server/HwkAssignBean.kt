package com.selrito.jzjx.commonlib.data.server

/** The id of the assigned homework (code, msg, data) under the name the older screens import. */
typealias HwkAssignBean = com.jalrenex.lib.bean.IntBean
