/*
 * Models intents as a sealed hierarchy whose only case, Init, carries statistic, exam and subject
 * ids with their names.
 */
package com.jalrenex.report.driver

sealed class LevelRuleIntent {
    data class Init(
        val statID: Int,
        val examID: Int,
        val statType: Int,
        val statTypeName: String,
        val subjectID: Int,
        val subjectName: String
    ) : LevelRuleIntent()
}
