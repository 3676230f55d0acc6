/*
 * Integer table-mode constants plus TableMode, a source-only IntDef annotation that lets lint flag
 * an Int parameter given any other value.
 */
package com.jalrenex.report.enums

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention

object TableDef {
  /**
   * 知识点表格
   */
  const val TABLE_KNOWLEDGE_ANALYSIS: Int = 1
  /**
   * Numbered 4 though declared second; the four codes 1 to 4 are all distinct.
   */
  const val TABLE_KNOWLEDGE_ANALYSIS_COURSE: Int = 4
  /**
   * 难度表格，不同学校
   */
  const val TABLE_DIFFICULTY_ANALYSIS: Int = 2

  /**
   * 难度表格，合并学校
   */
  const val TABLE_UNION_DIFFICULTY_ANALYSIS: Int = 3


  @IntDef(
    TABLE_KNOWLEDGE_ANALYSIS,
    TABLE_KNOWLEDGE_ANALYSIS_COURSE,
    TABLE_DIFFICULTY_ANALYSIS,
    TABLE_UNION_DIFFICULTY_ANALYSIS,
  )
  @Retention(AnnotationRetention.SOURCE)
  annotation class TableMode
}
