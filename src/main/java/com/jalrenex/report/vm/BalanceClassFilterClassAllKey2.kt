package com.jalrenex.report.vm

import com.jalrenex.report.bean.TchReportClass

// balance class filter: class name used when joining the class "all" key
internal val balanceClassFilterClassAllKey2: (TchReportClass) -> CharSequence = { it.name!! }
