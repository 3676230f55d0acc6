/*
 * Five difficulty bands whose max and min bounds chain from 1.0 down to 0.0.
 */
package com.jalrenex.lib.enums

enum class Difficulty(val label: String, val max: Double, val min: Double) {
    SIMPLE("容易", 1.0, 0.9),
    EASY("较易", 0.9, 0.7),
    NORMAL("一般", 0.7, 0.5),
    DIFFICULT("较难", 0.5, 0.3),
    HARD("困难", 0.3, 0.0),
}
