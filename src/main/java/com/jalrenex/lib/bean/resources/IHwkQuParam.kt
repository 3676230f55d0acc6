package com.jalrenex.lib.bean.resources

import java.io.Serializable

/**
 * 获取题目或试卷参数
 * @constructor
 */
interface IHwkQuParam: Serializable {
    // 考试类型ID
    val examID: Int
    // 主键ID
    val mainID: Int
    // JYEOO_ID
    val quJyeooID: String?
    // 题目难度ID
    val quLevelID: Int
    // 题型名称
    val quName: String
    // 知识点ID
    val quPointNumber: String
    // 学科ID
    val quSubjectID: Int
}
