package com.selrito.jzjx.commonlib.drive.mark

import kotlin.random.Random

/**
 * 阅卷回评记录
 * @param uid 唯一标识符，默认随机生成
 * @param rowNum 行号
 * @param stuScore 学生成绩
 * @param checkTime 阅卷时间
 * @param resetTime 复查时间
 * @param resetScore 复查成绩
 * @param totalCount 总数
 * @param sheetDetailID markSheetDetail项ID
 * */
data class MarkBackEntity(
    val uid: Int = Random.nextInt(),
    val rowNum: Int,
    val stuScore: Double,
    val checkTime: String,
    val resetTime: String?,
    val resetScore: Double?,
    val totalCount: Int,
    val sheetDetailID: Int,
)
