/*
 * Source-only lint annotation marking Int values that must be one of the six ExamModeDef mode
 * combinations.
 */
package com.jalrenex.lib.enums

import androidx.annotation.IntDef

/**
 * 考试模式定义
 * 通过位运算表示不同的考试模式，允许组合多种状态
 */
@IntDef(
    ExamModeDef.MODE_NORMAL,
    ExamModeDef.MODE_NEW,
    ExamModeDef.MODE_UNION,
    ExamModeDef.MODE_NEW_UNION,
    ExamModeDef.MODE_NEW_ASSIGN,
    ExamModeDef.MODE_NEW_UNION_ASSIGN
)
@Retention(AnnotationRetention.SOURCE)
annotation class ExamMode
