package com.jalrenex.report.vm

import com.jalrenex.report.bean.newncee.school.BalanceCombinationData

// balance combination: id used when joining the "all" key, empty when missing
internal val balanceCombinationAllKey1: (BalanceCombinationData) -> CharSequence = { it.id?.toString() ?: "" }
