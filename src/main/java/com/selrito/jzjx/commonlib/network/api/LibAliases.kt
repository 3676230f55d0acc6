/*
 * Local names for the library's cms and qa API interfaces.
 */
package com.selrito.jzjx.commonlib.network.api

// These types moved to com.jalrenex.lib; the names below keep the imports of the older screens working.
typealias ApiCms = com.jalrenex.lib.network.api.ApiCms
typealias ApiQa = com.jalrenex.lib.network.api.ApiQa
