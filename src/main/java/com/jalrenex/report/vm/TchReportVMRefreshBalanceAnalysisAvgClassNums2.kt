package com.jalrenex.report.vm

import com.jalrenex.lib.entity.FilterItemEntityV2

// balance analysis avg: class filter item key, empty when missing
internal val refreshBalanceAnalysisAvgClassNumsKey: (FilterItemEntityV2) -> CharSequence = { it.key?.toString() ?: "" }
