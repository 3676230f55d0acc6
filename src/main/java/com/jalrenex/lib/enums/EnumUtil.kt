/*
 * Turns raw ids and values into subject, level, role, exam-type and difficulty enums, and sorts
 * subjects into groups. Depending on the method, a lookup either falls back to a default (Chinese,
 * primary) or returns null. Most methods that accept null treat it as no match. The object also
 * builds display text, such as grade names and the list of years counted from the current calendar
 * year.
 */
package com.jalrenex.lib.enums

import java.util.Calendar

object EnumUtil {

    /**
     * Unknown ids still yield text, because getSubject falls back to CHINESE and getGrade to
     * PRIMARY; reverse puts the level label before the subject label.
     */
    fun getSubjectGrade(subjectId: Int, level: Int, reverse: Boolean = false): String {
        val subject = getSubject(subjectId).label
        val grade = getGrade(level).label
        return if (reverse) "$grade$subject" else "$subject$grade"
    }

    /** 科目获取 */
    fun getSubject(subjectId: Int): Subject {
        // Falls back to CHINESE when no id matches; use getSubjectOrNull to detect unknown ids.
        return Subject.entries.firstOrNull { it.id == subjectId } ?: Subject.CHINESE
    }

    /** 角色id获取 */
    fun getRole(roleID: Int): TchRole? {
        return TchRole.entries.firstOrNull { it.id == roleID }
    }

    fun getSubjectOrNull(subjectID: Int?): Subject? {
        return Subject.entries.firstOrNull { subjectID != null && it.id == subjectID }
    }

    /** 获取分级范围对象 */
    fun getLevelByIDs(levelIDs: String?): List<Level> {
        return try {
            // Matches by substring of each id's digits, so "1,3" yields PRIMARY and SENIOR in enum
            // order, and "12" yields PRIMARY and JUNIOR; null gives an empty list.
            Level.entries.filter { levelIDs != null && levelIDs.contains(it.id.toString()) }
        } catch (_: Exception) {
            listOf()
        }
    }

    /** 主科 */
    fun isMainSubject(subjectID: Int?): Boolean {
        // Elvis binds tighter than ==, so this reads (subjectID ?: 0) == 0: null and 0 count as a
        // main subject, as do Chinese, math and English.
        return subjectID?:0 == 0 || subjectID in arrayOf(
            Subject.CHINESE.id,
            Subject.MATH.id,
            Subject.ENGLISH.id
        )
    }

    /** 常态考科目 */
    fun isConstSubject(subjectID: Int?): Boolean {
        return subjectID != null && Subject.entries.filter {
            it == Subject.CHINESE || it == Subject.MATH || it == Subject.ENGLISH || it == Subject.HISTORY || it == Subject.PHYSICS
        }.any { it.id == subjectID }
    }

    /** 分科目 */
    fun isAssignSubject(subjectID: Int?): Boolean {
        return Subject.entries.filter {
            it == Subject.POLITICS || it == Subject.BIOLOGY || it == Subject.CHEMISTRY || it == Subject.GEOGRAPHY
        }.any { subjectID != null && it.id == subjectID }
    }

    fun isTechClassSubject(subjectID: Int?): Boolean {
        //技类：物理化学生物政治历史地理科目
        return subjectID != null && Subject.entries.filter {
            it == Subject.HISTORY || it == Subject.GEOGRAPHY || it == Subject.POLITICS || it == Subject.BIOLOGY || it == Subject.PHYSICS || it == Subject.CHEMISTRY
        }.any { it.id == subjectID }
    }

    fun getCategory(subjectID: Int?): String? {
        // A null or unmatched id, or a blank label, gives null instead of a bare suffix.
        val category = Subject.entries.firstOrNull { subjectID != null && it.id == subjectID }?.label
        return if (!category.isNullOrBlank()) "${category}类" else null
    }

    /**
     * 获取对应年级主科目
     * 小学    语文、数学、英语、科学、道德与法治
     * 初中    语文、数学、英语、历史、地理、生物、物理、化学、道德与法治
     * 高中    语文、数学、英语、物，生，化，历，（地，政）
     */
    fun getSubjectByLevel(levelID: Int?): List<Subject> {
        // COLLEGE, null and unknown ids fall through to every subject.
        return when (levelID) {
            Level.PRIMARY.id -> {
                // 小学：语文、数学、英语、科学、道德与法治
                listOf(
                    Subject.CHINESE,
                    Subject.MATH,
                    Subject.ENGLISH,
                    Subject.SCIENCE,
                    Subject.MORALITY
                )
            }

            Level.JUNIOR.id -> {
                // 初中：语文、数学、英语、历史、地理、生物、物理、化学、道德与法治
                listOf(
                    Subject.CHINESE, Subject.MATH, Subject.ENGLISH,
                    Subject.HISTORY, Subject.GEOGRAPHY, Subject.BIOLOGY, Subject.PHYSICS, Subject.CHEMISTRY,
                    Subject.MORALITY
                )
            }

            Level.SENIOR.id -> {
                // 高中：语文、数学、英语、物，生，化，历，（地，政）
                listOf(
                    Subject.CHINESE, Subject.MATH, Subject.ENGLISH,
                    Subject.HISTORY, Subject.GEOGRAPHY, Subject.POLITICS,
                    Subject.BIOLOGY, Subject.PHYSICS, Subject.CHEMISTRY
                )
            }
            else -> {
                Subject.entries.toList()
            }
        }
    }

    /** 获取科目列表 */
    fun getSubjectByLevels(vararg levelIDs: Int?): List<Subject> {
        val list = mutableListOf<Subject>()
        for (levelID in levelIDs) {
            list += getSubjectByLevel(levelID)
        }
        // distinct keeps the first occurrence, so PRIMARY then JUNIOR gives the five primary
        // subjects followed by history, geography, biology, physics and chemistry; any unmatched
        // id pulls in every subject, and no ids give an empty list.
        return list.distinct()
    }

    /**
     * E.g. levelID 3 and year 2020 give "高2020级"; an unmatched levelID with year 2020 gives just
     * "2020".
     */
    fun getGradeName(levelID: Int?, year: Int?): String {
        val levelName = Level.entries.firstOrNull { levelID != null && it.id == levelID }?.nano
        return when {
            levelID == null && year == null -> ""
            !levelName.isNullOrBlank() -> "${levelName}${year}级"
            else -> "$year"
        }
    }

    fun getExamType(type: Int?): ExamType? {
        return ExamType.entries.firstOrNull { type != null && it.id == type }
    }

    /** level id 获取 */
    fun getLevelOrNull(levelID: Int?) = Level.entries.firstOrNull { levelID != null && it.id == levelID }

    /** level id 获取 */
    fun getLevelOrNull(levelID: String) = try { getLevelOrNull(levelID.toInt()) } catch (e: Exception) { null }

    /**
     * Grade ids step by 100 from 200 (first junior year) to 700 (third senior year); any other
     * value, including null, gives an empty string.
     */
    fun getLevelByGrade(gradeID: Int?): String {
        return when {
            gradeID == 200 -> "初一"
            gradeID == 300 -> "初二"
            gradeID == 400 -> "初三"

            gradeID == 500 -> "高一"
            gradeID == 600 -> "高二"
            gradeID == 700 -> "高三"
            else -> ""
        }
    }

    fun getYears(): List<Int> {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val lastYear = year + 1
        // Counts down from next year to 2015: in 2025, lastYear is 2026 and the range has 12
        // steps, giving 2026 down to 2015.
        return (0 until (year - 2013)).map { lastYear - it }.filter { it >= 2015 }
    }

    /* 根据 id 获取年级，找不到时返回小学 */
    fun getGrade(level: Int): Level {
        return try {
            // first throws when nothing matches, and the catch turns that into PRIMARY.
            Level.entries.first { it.id == level }
        } catch (e: Exception) {
            Level.PRIMARY
        }
    }

    /** 难度 */
    fun getDifficulty(value: Double): Difficulty {
        return when {
            // SIMPLE is closed at both ends, while the others include min but exclude max. So 0.9
            // is SIMPLE, 0.7 EASY and 0.3 DIFFICULT; values above 1.0, below 0.3, or NaN fall to
            // HARD.
            value <= Difficulty.SIMPLE.max && value >= Difficulty.SIMPLE.min -> Difficulty.SIMPLE
            value < Difficulty.EASY.max && value >= Difficulty.EASY.min -> Difficulty.EASY
            value < Difficulty.NORMAL.max && value >= Difficulty.NORMAL.min -> Difficulty.NORMAL
            value < Difficulty.DIFFICULT.max && value >= Difficulty.DIFFICULT.min -> Difficulty.DIFFICULT
            else -> Difficulty.HARD
        }
    }

}
