package com.selrito.jzjx.commonlib.data.server

/** The server's common envelope (code, msg, data) under the name the older screens import. */
typealias BaseData = com.jalrenex.lib.bean.BaseData
