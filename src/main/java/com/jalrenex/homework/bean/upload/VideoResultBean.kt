/*
 * Extends BaseData with one nullable data field that holds a VideoResultData.
 */
package com.jalrenex.homework.bean.upload

import com.jalrenex.lib.bean.BaseData

data class VideoResultBean(
    val data: VideoResultData?
) : BaseData()
