/*
 * Recursive level tree: each level holds a BigDecimal min and max plus its own sublevels.
 */
package com.jalrenex.report.entity

import java.math.BigDecimal

data class SituLevelEntity(
    val level:String,
    val subLevelList:List<SituLevelEntity>,

    val max:BigDecimal,
    val min:BigDecimal,
)
