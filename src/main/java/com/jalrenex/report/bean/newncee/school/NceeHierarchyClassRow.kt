package com.jalrenex.report.bean.newncee.school

/**
 * 升学率
 */
data class NceeHierarchyClassRow(
    /**
     * 本科人数
     */
    val benke: Int?,
    /**
     * C9人数
     */
    val c9: Int?,
    /**
     * 班级编号
     */
    val classNum: String?,
    /**
     * 211人数
     */
    val eryiyi: Int?,
    /**
     * 985人数
     */
    val jiubawu: Int?,
    /**
     * 清北人数
     */
    val qingbei: Int?,
    /**
     * 双一流人数
     */
    val shuangyiliu: Int?,
    /**
     * 班主任
     */
    val teacherName: String?,
)
