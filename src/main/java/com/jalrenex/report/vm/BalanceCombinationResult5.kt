package com.jalrenex.report.vm

import com.jalrenex.lib.entity.FilterItemEntityV2

// balance combination result: filter item key, empty when missing
internal val balanceCombinationResultKey5: (FilterItemEntityV2) -> CharSequence = { it.key?.toString() ?: "" }
