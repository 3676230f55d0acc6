/*
 * Immutable record of one student's answer to a question under approval, with its ids, image
 * references, AI comment, chosen score panels, score and answer, plus selection and edit flags.
 */
package com.jalrenex.homework.entity.approve

import kotlin.random.Random

/**
 * When not passed, id is a random number from 1 to 999,999, since the upper bound is exclusive.
 */
data class StudentEntity(
    val id: Int = Random.nextInt(1, 1000000),
    val recordID: Int,
    val recordStudentID: Int,
    val groupID: String,
    val questionNum: String,
    val image: String,
    val answerRegionImage: String,
    val scoreRegionImage: String,
    val originImages: List<String>,
    val studentID: Int?,
    val studentName: String,
    val sheetDetailIDs: String?,
    val aiComment: String,
    val inputValue: String = "",
    val selectedPanel: Set<ScorePanelEntity>,
    val studentScore: Double?,
    val studentAnswer: String?,
    val expStatus: Int?,
    val isSelected: Boolean = false,
    val isEdited: Boolean = false,
)
