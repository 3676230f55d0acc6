package com.jalrenex.report.vm

import com.jalrenex.report.bean.TchReportClass

// subject teaching class filter: class name, empty when missing
internal val subjectClassFilterTechClassKey1: (TchReportClass) -> CharSequence = { it.name ?: "" }
