/*
 * Wraps a LiveClsSearchResultClassDataObj as the data field of a BaseData subclass.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class LiveClsSearchResultClassData(val data: LiveClsSearchResultClassDataObj): BaseData()
