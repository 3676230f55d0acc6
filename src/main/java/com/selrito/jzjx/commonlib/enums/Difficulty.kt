/*
 * Pairs each question-difficulty label with a value that falls by 0.2 per step.
 */
package com.selrito.jzjx.commonlib.enums

/**
 * @purpose 试题难度
 **/
enum class Difficulty(val label: String, val variate: Double) {
    SIMPLE("容易", 0.9),
    EASY("较易", 0.7),
    NORMAL("一般", 0.5),
    DIFFICULT("较难", 0.3),
    HARD("困难", 0.1),
}
