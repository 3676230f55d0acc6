package com.selrito.jzjx.commonlib.data.server.paper

// These types moved to com.jalrenex.lib; the names below keep the imports of the older screens working.
typealias PaperListBean = com.jalrenex.lib.bean.resources.PaperListBean
