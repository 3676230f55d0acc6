/*
 * Counts per teacher role; only subjectId may be null.
 */
package com.jalrenex.lib.bean.qa

data class QualityRoleItem (
        val teacherRole:Int,
        val total:Int,//总班数
        val totalMark:Int,//总评价份数
        val subjectId:Int?)
