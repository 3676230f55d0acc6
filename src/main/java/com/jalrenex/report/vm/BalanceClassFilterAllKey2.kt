package com.jalrenex.report.vm

import com.jalrenex.report.bean.TchReportClass

// balance class filter: class name used when joining the "all" key
internal val balanceClassFilterAllKey2: (TchReportClass) -> CharSequence = { it.name!! }
