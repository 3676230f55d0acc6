/*
 * Response wrapper whose data is a list of role entries, possibly null.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

data class HomeworkRoleBean(val data: List<HomeworkRoleData>?) : BaseData()
