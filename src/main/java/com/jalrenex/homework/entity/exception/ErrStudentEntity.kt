package com.jalrenex.homework.entity.exception

import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.enums.RecognitionStatus

/**
 * 复核未认领学生实体
 */
data class ErrStudentEntity(
    val id: Int, // 学生id
    val name: String, // 学生名字
    val number: String, // 学生学号
    val status: RecognitionStatus, // 本次的错误状态
    val score: Double, // 识别分数
    val groupID: String, // 分组ID
    val sheetList: List<IntStringEntity>, // id + 答卷ID
    val urls: String, // url 以分号分割
    val pageNumbers: String, // pageNumber 以分号分割
    val recordIDs: String // recordId 以分号分割
)
