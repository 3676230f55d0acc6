/*
 * Wraps one HwkCommitData as a reassignable data field on BaseData.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class HwkCommitBean(var data:HwkCommitData):BaseData()
