package com.jalrenex.report.vm

import com.jalrenex.report.bean.newncee.school.CombinationOptionData

// category combination filter: option id used when joining the "all" key
internal val categoryCombinationFilterAllKey1: (CombinationOptionData) -> CharSequence = { it.id.toString() }
