/*
 * Turns a question's score metadata into filter entries, each a triple of key, label and value.
 * The question type and scoreMode pick the builder: MARK always uses range text, while COMPOSITE
 * and every other type split on scoreMode 1 versus any other value. Labels end with the entry's
 * count in parentheses. Values are "min-max" strings built from the raw score bounds, or the range
 * text.
 */
package com.jalrenex.homework.vm.approve

import com.jalrenex.homework.entity.approve.MetaEntity
import com.jalrenex.homework.entity.approve.QuestionNumEntity
import com.jalrenex.homework.enums.ApproveQuestionType
import com.jalrenex.lib.util.CompositeUtil
import com.jalrenex.lib.util.extension.scaleNumber

/**
 * [QuestionNumEntity] -> [List< Triple< Int, String, Any > >]
 * */
object ApproveFilterParser {
    /**
     * @param scoreMode [OptionSettingEntity.scoreMode]
     * @param question [ExamPanelItemEntity.questionNum]
     * @param metaList [QuestionNumEntity.scoreNumCount] or [QuestionNumEntity.compositeScoreNumCount]
     * */
    fun createFilterChildren(
        scoreMode: Int,
        question: QuestionNumEntity?,
        metaList: List<MetaEntity>,
    ): List<Triple<Int, String, Any>> {
        // A null question gives an empty list whatever metaList holds.
        if (question == null) return emptyList()

        return when(question.questionType) {
            ApproveQuestionType.MARK -> rangeChildren(metaList)
            ApproveQuestionType.COMPOSITE -> if (scoreMode == 1) {
                // 综合题+计分
                compositeScoreChildren(question, metaList)
            } else {
                // 综合题+评级
                compositeLevelChildren(metaList)
            }
            else -> if (scoreMode == 1) {
                // 普通题+计分
                scoreChildren(metaList)
            } else {
                // 普通题+判对
                judgeChildren(metaList)
            }
        }
    }

    /**
     * Produces one entry per meta in input order, keyed by its list index.
     */
    private fun compositeScoreChildren(
        question: QuestionNumEntity,
        metaList: List<MetaEntity>
    ) = metaList.mapIndexed { i, it ->
        val min = it.scoreMin?.scaleNumber() ?: ""
        // A null bound becomes an empty string here, so the label can read "-5分(n)".
        val max = it.scoreMax?.scaleNumber() ?: ""

        // Types 0, 1 and 3 get fixed labels; type 2 and any other type show the score range.
        val label = when(it.type) {
            0 -> "零分(${it.count})"
            1 -> "满分(${it.count})"
            3 -> "超分(${it.count})"
            else -> "$min-${max}分(${it.count})"
        }
        // Uses the raw Doubles, not the scaled ones, so scoreMin 1.0 and scoreMax 2.5 give
        // "1.0-2.5", and a null bound prints as "null".
        val child = "${it.scoreMin}-${it.scoreMax}"

        return@mapIndexed Triple(i, label, child)
    }

    /**
     * Sorted by scoreMax descending, with null counted as 0.0, so key 0 is the highest band; the
     * level letter comes from scoreMin and the second value of getLevel is ignored.
     */
    private fun compositeLevelChildren(
        metaList: List<MetaEntity>
    ) = metaList.sortedByDescending { it.scoreMax ?: 0.0 }.mapIndexed { i, it ->
        val (level, _) = CompositeUtil.getLevel(it.scoreMin)

        val label = "${level}等(${it.count})"
        val child = "${it.scoreMin}-${it.scoreMax}"

        return@mapIndexed Triple(i, label, child)
    }

    private fun scoreChildren(metaList: List<MetaEntity>): List<Triple<Int, String, Any>> {
        // Merges metas by type into one entry per type, ordered by each type's first appearance in
        // metaList.
        val group = metaList.groupBy { it.type }       // Int
            .filterValues { it.isNotEmpty() }       // 过滤掉空字段
            .mapValues { (type, children) ->
                val min = children.minOf { it.scoreMin ?: 0.0 }
                // Bounds span the whole group, with null counted as 0.0: type-2 metas 1.0-2.0
                // (count 3) and 2.5-4.0 (count 1) give Triple(2, "部分分(4)", "1.0-4.0").
                val max = children.maxOf { it.scoreMax ?: 0.0 }
                val count = children.sumOf { it.count }

                // The key is the type code for 0, 1 and 3, and 2 for any other type, so two
                // unknown types give two entries that share key 2.
                when(type) {
                    // 零分
                    0 -> Triple(0, "零分($count)", "$min-$max")
                    // 满分
                    1 -> Triple(1, "满分($count)", "$min-$max")
                    // 超分
                    3 -> Triple(3, "超分($count)", "$min-$max")
                    // 部分分
                    else -> Triple(2, "部分分($count)", "$min-$max")
                }
            }

        // Returns the grouped triples in the map's insertion order.
        return group.map { (_, common) ->
            // label - count - child
            return@map common
        }
    }

    /**
     * Uses the same grouping, bounds and keys as scoreChildren, with wrong, right, over-score and
     * half-right labels.
     */
    private fun judgeChildren(metaList: List<MetaEntity>): List<Triple<Int, String, Any>> {
        val group = metaList.groupBy { it.type }       // Int
            .filterValues { it.isNotEmpty() }       // 过滤掉空字段
            .mapValues { (type, children) ->
                val min = children.minOf { it.scoreMin ?: 0.0 }
                val max = children.maxOf { it.scoreMax ?: 0.0 }
                val count = children.sumOf { it.count }

                when(type) {
                    // 错误
                    0 -> Triple(0, "错误($count)", "$min-$max")
                    // 正确
                    1 -> Triple(1, "正确($count)", "$min-$max")
                    // 超分
                    3 -> Triple(3, "超分($count)", "$min-$max")
                    // 半对
                    else -> Triple(2, "半对($count)", "$min-$max")
                }
            }

        return group.map { (_, common) ->
            // label - count - child
            return@map common
        }
    }

    /**
     * rangeContent is both the label prefix and the value, and the key is the list index.
     */
    private fun rangeChildren(metaList: List<MetaEntity>) = metaList.mapIndexed { i, it ->
        val label = "${it.rangeContent}(${it.count})"
        val child = it.rangeContent
        return@mapIndexed Triple(i, label, child)
    }
}
