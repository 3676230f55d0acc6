/*
 * Extends BaseData with an optional UploadDetail carried in its data field.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class UploadData(val data: UploadDetail?) : BaseData()
