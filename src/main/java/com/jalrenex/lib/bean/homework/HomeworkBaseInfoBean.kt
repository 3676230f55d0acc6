/*
 * Response wrapper that adds nullable homework base information to BaseData.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class HomeworkBaseInfoBean(val data: HomeworkBaseInfoData?) : BaseData()
