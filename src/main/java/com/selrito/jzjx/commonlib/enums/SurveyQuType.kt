/*
 * Survey question kinds: single choice, multiple choice or fill-in-the-blank.
 */
package com.selrito.jzjx.commonlib.enums

enum class SurveyQuType {
    SINGLE_CHOICE,
    MULTIPLE_CHOICE,
    FILL_BLANK
}
