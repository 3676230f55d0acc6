package com.jalrenex.lib.bean.resources

import com.jalrenex.lib.bean.BaseData

/**
 * 错题桶
 * @property data List<MistakeBucketData>?
 * @constructor
 */
data class MistakeBucketBean(
    val data: List<MistakeBucketData>?
) : BaseData()
