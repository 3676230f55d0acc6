/*
 * Carries a nullable LevelRuleData payload in a BaseData subclass.
 */
package com.jalrenex.report.bean

import com.jalrenex.lib.bean.BaseData

data class LevelRuleBean(
    val data: LevelRuleData?
) : BaseData()
