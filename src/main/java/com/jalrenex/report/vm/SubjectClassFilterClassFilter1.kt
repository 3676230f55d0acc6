package com.jalrenex.report.vm

import com.jalrenex.report.bean.TchReportClass

// subject class filter: class name, empty when missing
internal val subjectClassFilterClassKey1: (TchReportClass) -> CharSequence = { it.name ?: "" }
