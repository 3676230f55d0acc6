package com.jalrenex.report.bean.normal.cls

import com.jalrenex.lib.bean.BaseData

/**
 * Description: 有优势的科目和待提升的科目
 *
 */
data class ClassProsConsSubjectsBean(
    val data: MutableList<ClassProsConsSubjectsData>?
): BaseData()
