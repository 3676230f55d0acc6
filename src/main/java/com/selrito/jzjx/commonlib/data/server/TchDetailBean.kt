/*
 * Carries one LiveClsDetailTeacher as data inside a BaseData subclass.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class TchDetailBean(val data: LiveClsDetailTeacher): BaseData()
