/*
 * Question categories, each pairing a numeric id from 1 to 4 with a Chinese display label.
 */
package com.jalrenex.lib.enums

enum class QuestionCategory(val id: Int, val label: String) {

    COMMON(1, "常考题"),
    WRONG(2, "易错题"),
    GOOD(3, "好题"),
    FINALE(4, "压轴题")

}
