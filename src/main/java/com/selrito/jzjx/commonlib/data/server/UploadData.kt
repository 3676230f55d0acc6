/*
 * Wraps a single UploadDetail as its data, extending BaseData.
 */
package com.selrito.jzjx.commonlib.data.server

import com.jalrenex.lib.bean.BaseData

data class UploadData(val data: UploadDetail) : BaseData()
