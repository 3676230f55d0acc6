/*
 * A BaseData subclass whose HwkAnalysisData payload is declared non-null.
 */
package com.jalrenex.lib.bean.qa

import com.jalrenex.lib.bean.BaseData

data class HwkAnalysisBean(
    val `data`: HwkAnalysisData
) : BaseData()
