/*
 * Models list rows as either a title heading or one question's scores.
 */
package com.selrito.jzjx.commonlib.drive.mark

/**
 * 常用分数列表项：标题，或某一题的分数列表
 * */
sealed class LegacyCommonScoreEntity {
    data class Title(
        val title: String
    ) : LegacyCommonScoreEntity()

    /**
     * Each score entry carries its own selection flag.
     */
    data class Score(
        val questionNum: String,
        val scoreList: List<LegacyCommonScore>
    ) : LegacyCommonScoreEntity()
}
