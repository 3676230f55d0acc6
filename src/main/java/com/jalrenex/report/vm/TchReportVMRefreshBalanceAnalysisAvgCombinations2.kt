package com.jalrenex.report.vm

import com.jalrenex.lib.entity.FilterItemEntityV2

// balance analysis avg: combination filter item key, empty when missing
internal val refreshBalanceAnalysisAvgCombinationsKey: (FilterItemEntityV2) -> CharSequence = { it.key?.toString() ?: "" }
