/*
 * Holds state in one sealed case whose fields match Init's, and each id defaults to -1 until it is
 * set.
 */
package com.jalrenex.report.driver

sealed class LevelRuleUiState {
    data class InternalState(
        //统计id
        val statID: Int = -1,
        val examID: Int = -1,
        //科目id
        val subjectID: Int = -1,
        //科目名称
        val subjectName: String = "",
        //统计维度
        val statType: Int = -1,
        //统计维度名称
        val statTypeName: String = ""
    ) : LevelRuleUiState()
}
