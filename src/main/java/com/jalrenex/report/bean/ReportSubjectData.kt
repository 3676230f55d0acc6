/*
 * Holds one subject's id and name, both nullable, as listed in SubjectBean.
 */
package com.jalrenex.report.bean

data class ReportSubjectData(val id: Int?, val name: String?)
