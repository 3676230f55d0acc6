/*
 * Wraps a nullable MicClsKnowledge list on top of BaseData.
 */
package com.jalrenex.lib.bean.homework

import com.jalrenex.lib.bean.BaseData

/**
 * Generated equals compares only data, not properties inherited from BaseData.
 */
data class MicClsKnowledgeBean(
    val data: List<MicClsKnowledge>?
) : BaseData()
