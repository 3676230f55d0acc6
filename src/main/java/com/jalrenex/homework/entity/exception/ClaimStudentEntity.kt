package com.jalrenex.homework.entity.exception

/**
 * 审查学生实体，已被认领的学生
 */
data class ClaimStudentEntity(
    val id: Int, // 学生Id
    val name: String, // 名字
    val number: String, // 学号
    val classNum: String // 班号
)
