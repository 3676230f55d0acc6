/*
 * Student status for analysis screens; every property has a default (empty, -1 or -1.0), so
 * implementers override only what they supply.
 */
package com.selrito.jzjx.commonlib.data.local.hwk

interface IHwkAnalysisStuStatus {
    val stuName: String get() = ""

    val stuID: Int get() = -1
    val stuClassNum: String get() = ""
    val stuCommitTime: String get() = ""

    val stuSchoolID: Int get() = -1
    val stuGradeID: Int get() = -1

    val stuDuration: String get() = ""
    val stuScore: Double get() = -1.0
}
