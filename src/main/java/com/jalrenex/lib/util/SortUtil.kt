/*
 * Gives standard competition ranks in ascending order, where equal values share the lower rank and
 * the next rank skips ahead.
 */
package com.jalrenex.lib.util

object SortUtil {
    // 美式排名
    fun americanRankDouble(numbers: List<Double>): List<Int> {
        if (numbers.isEmpty()) {
            return emptyList()
        }
        // 对数组进行排序
        val sortedNumbers = numbers.sorted()

        // 创建一个映射来存储每个数字的排名
        val rankMap = mutableMapOf<Double, Int>()
        var rank = 1
        var countOfEqualElements = 1

        // For [1.0, 1.0, 2.0], both 1.0 values get rank 1 and 2.0 gets 3.
        for (i in 1..<sortedNumbers.size) {
            if (sortedNumbers[i] == sortedNumbers[i - 1]) {
                // 如果当前数字与前一个数字相同，增加相同元素的计数
                countOfEqualElements++
            } else {
                // 如果不同，更新排名
                rank += countOfEqualElements
                countOfEqualElements = 1
            }
            rankMap[sortedNumbers[i]] = rank
        }
        // The loop starts at the second element, so the smallest value is set here; this also
        // covers a single-element list.
        rankMap[sortedNumbers[0]] = 1

        // 根据映射构建结果列表
        return numbers.map { rankMap[it]!! }
    }
}
