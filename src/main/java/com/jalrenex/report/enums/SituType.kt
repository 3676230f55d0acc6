package com.jalrenex.report.enums

/**
 * 校情类型
 */
enum class SituType {
  /**
   * Values are compared by identity, so reordering keeps behaviour unless ordinal is used.
   */
  CLASS, //班级校情
  SCHOOL, //学校校情
  TOTAL //全部校情
}
