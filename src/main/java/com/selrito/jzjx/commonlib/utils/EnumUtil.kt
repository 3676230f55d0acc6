/*
 * Maps raw IDs and scores from data to the Subject, Level and Difficulty enums, with a fixed
 * fallback for unknown input, and joins subject and grade labels for display.
 */
package com.selrito.jzjx.commonlib.utils

import com.selrito.jzjx.commonlib.enums.Difficulty
import com.selrito.jzjx.commonlib.enums.Level
import com.selrito.jzjx.commonlib.enums.Subject

object EnumUtil {
    /**
     * 获取 学科年级 拼接字符串
     */
    fun getSubjectGrade(subjectId: Int, level: Int): String {
        // An unknown subject ID resolves to CHINESE, so a subject label is normally still present.
        val subjectLabel = getSubject(subjectId).label
        val gradeLabel = getGrade(level).label
        // The subject and grade are separated by two spaces; a blank subject label gives the grade
        // label alone.
        return if (subjectLabel.isNullOrBlank()) gradeLabel else "$subjectLabel  $gradeLabel"
    }

    /**
     * 根据学科 ID 获取对应枚举
     */
    fun getSubject(subjectId: Int) = Subject.values().find { it.id == subjectId } ?: Subject.CHINESE

    /**
     * 根据年级 ID 获取对应枚举
     */
    fun getGrade(level: Int) = try {
        // first throws when no id matches, and the catch turns that into PRIMARY.
        Level.values().first { it.id == level }
    } catch (e: Exception) {
        Level.PRIMARY
    }

    /**
     * 根据难易度值获取对应难易度枚举
     */
    fun getDifficulty(value: Double) = if (value <= Difficulty.HARD.variate) {
        Difficulty.HARD
    } else {
        if (value <= Difficulty.DIFFICULT.variate) {
            Difficulty.DIFFICULT
        } else {
            if (value <= Difficulty.NORMAL.variate) {
                Difficulty.NORMAL
            } else {
                if (value <= Difficulty.EASY.variate) {
                    Difficulty.EASY
                } else {
                    Difficulty.SIMPLE
                }
            }
        }
    }
}
