/*
 * Wraps a LiveClsSearchResultTeacherDataObj payload as data inside a BaseData response.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class LiveClsSearchResultTeacherData(val data: LiveClsSearchResultTeacherDataObj): BaseData()
