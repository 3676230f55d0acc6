/*
 * Puts one SearchKnowledge payload in a non-null data field of a BaseData subclass.
 */
package com.jalrenex.lib.bean.exam

import com.jalrenex.lib.bean.BaseData

data class SearchKnowledgeData(
        val data: SearchKnowledge
) : BaseData()
