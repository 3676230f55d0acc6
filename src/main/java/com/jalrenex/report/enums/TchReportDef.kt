/*
 * Groups three families of report constants, each closed by its own source-retained annotation:
 * DistMode for Int codes 1 through 11, KeyPointMode for Int codes 1 through 5, and LandscapeModule
 * for snake_case string module keys. Because DistMode and KeyPointMode both start at 1, an Int
 * alone cannot tell which family it belongs to; only the annotation on a parameter or field lets
 * lint check it. The annotations vanish after compilation, so nothing is enforced at run time.
 */
package com.jalrenex.report.enums

import androidx.annotation.IntDef
import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

object TchReportDef {

  /*
  * 模式二级模块常量
  * */
  //学校；校情(线上)
  const val DIST_MODE_SCHOOL_ONLINE_SITU: Int = 1

  //学校；校情(比例)
  const val DIST_MODE_SCHOOL_RATIO_SITU: Int = 2

  //研究；校情(线上)
  const val DIST_MODE_RESEARCH_ONLINE_SITU: Int = 3

  //研究；校情(比例)
  const val DIST_MODE_RESEARCH_RATIO_SITU: Int = 4

  //研究；学科高分集中班
  const val DIST_MODE_RESEARCH_TOP_STU: Int = 5

  // 班级；本班尖子生
  const val DIST_CLASS_TOP_STU: Int = 6

  // 班级；学生水平分布
  const val DIST_CLASS_STU_LEVEL_DIST: Int = 7

  // 班级;班级全科
  const val DIST_CLASS_RATIO_DIST: Int = 8

  // 联考;高分集中班
  const val DIST_MODE_UNION_HIGH_SCORE_MASS: Int = 9

  // 科目;比例校情
  const val DIST_COURSE_RATIO: Int = 10

  // 科目;头部贡献
  const val DIST_COURSE_TOP: Int = 11


  /**
   * 联考校情配置表标识
   */
  const val MODULE_UNION_CLASS_COMPLETE: String = "union_class_complete"
  /**
   * Each module key's value is the constant's name without MODULE_, lowercased; keep that pattern
   * when adding one.
   */
  const val MODULE_UNION_BALANCE_ANALYSIS: String = "union_balance_analysis"
  const val MODULE_UNION_SCORE_DIST: String = "union_score_dist"
  const val MODULE_UNION_TOTAL_COMPLETE: String = "union_total_complete"

  /**
   * 学校校情配置表识
   */
  const val MODULE_SCHOOL_CLASS_SCORE_AVG: String = "school_class_score_avg"
  const val MODULE_SCHOOL_SCORE_DIST: String = "school_score_dist"
  const val MODULE_SCHOOL_SCORE_GENERAL: String = "school_score_general"
  const val MODULE_SCHOOL_BALANCE_ANALYSIS: String = "school_balance_analysis"
  const val MODULE_SCHOOL_ONLINE_SITU: String = "school_online_situ"
  const val MODULE_SCHOOL_RATIO_SITU: String = "school_ratio_situ"
  const val MODULE_SCHOOL_NCEE_HIERARCHY: String = "school_ncee_hierarchy"

  /**
   * 学科校情配置表识
   */
  const val MODULE_CLASS_SUBJECT_AVG: String = "class_subject_avg"
  const val MODULE_RESEARCH_ONLINE_SITU: String = "research_online_situ"
  const val MODULE_RESEARCH_RATIO_SITU: String = "research_ratio_situ"
  const val MODULE_RESEARCH_CLASS_SUBJECT_AVG: String = "research_class_subject_avg"
  const val MODULE_RESEARCH_SCORE_DIST: String = "research_score_dist"
  const val MODULE_RESEARCH_TOP_STU: String = "research_top_stu"

  /**
   * Lists all eleven DIST_ codes; a new code must also be added here or lint will reject it where
   * DistMode is expected.
   */
  @IntDef(
    DIST_MODE_SCHOOL_ONLINE_SITU,
    DIST_MODE_SCHOOL_RATIO_SITU,
    DIST_MODE_RESEARCH_ONLINE_SITU,
    DIST_MODE_RESEARCH_RATIO_SITU,
    DIST_MODE_RESEARCH_TOP_STU,
    DIST_CLASS_TOP_STU,
    DIST_CLASS_STU_LEVEL_DIST,
    DIST_CLASS_RATIO_DIST,
    DIST_MODE_UNION_HIGH_SCORE_MASS,
    DIST_COURSE_RATIO,
    DIST_COURSE_TOP
  )
  @Retention(AnnotationRetention.SOURCE)
  annotation class DistMode

  /**
   * 重点产出数据类型 1：联考 2：学校 3：研究 4：班级 5：科目
   */
  const val MODE_UNION: Int = 1

  const val MODE_SCHOOL: Int = 2

  const val MODE_RESEARCH: Int = 3

  const val MODE_CLASS: Int = 4

  const val MODE_COURSE: Int = 5

  /**
   * MODE_ codes overlap DistMode's 1 to 5, so annotate storage with KeyPointMode rather than
   * reusing an Int from the other family.
   */
  @IntDef(MODE_UNION, MODE_SCHOOL, MODE_RESEARCH, MODE_CLASS, MODE_COURSE)
  @Retention(AnnotationRetention.SOURCE)
  annotation class KeyPointMode


  /**
   * Every MODULE_ string above appears here, seventeen in all; a key missing from this list is
   * rejected by lint wherever LandscapeModule is required.
   */
  @StringDef(
    MODULE_UNION_CLASS_COMPLETE,
    MODULE_UNION_BALANCE_ANALYSIS,
    MODULE_UNION_SCORE_DIST,
    MODULE_UNION_TOTAL_COMPLETE,
    MODULE_SCHOOL_CLASS_SCORE_AVG,
    MODULE_SCHOOL_SCORE_DIST,
    MODULE_SCHOOL_SCORE_GENERAL,
    MODULE_SCHOOL_BALANCE_ANALYSIS,
    MODULE_SCHOOL_ONLINE_SITU,
    MODULE_SCHOOL_RATIO_SITU,
    MODULE_SCHOOL_NCEE_HIERARCHY,
    MODULE_CLASS_SUBJECT_AVG,
    MODULE_RESEARCH_ONLINE_SITU,
    MODULE_RESEARCH_RATIO_SITU,
    MODULE_RESEARCH_CLASS_SUBJECT_AVG,
    MODULE_RESEARCH_SCORE_DIST,
    MODULE_RESEARCH_TOP_STU
  )
  @Retention(AnnotationRetention.SOURCE)
  annotation class LandscapeModule
}
