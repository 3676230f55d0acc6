/*
 * Warnings for abnormal papers, each holding an id from 1 to 5, a display label and a drawable
 * icon resource.
 */
package com.jalrenex.marking.emuns.marking

import com.jalrenex.marking.R

enum class TagWarn(val id: Int, val label: String, val icon: Int) {
    CONTENT(1, "内容显示不全", R.drawable.img_adnormal_content),
    CLEAR(2, "文字看不清楚", R.drawable.img_adnromal_clear),
    POSITION(3, "答题错位", R.drawable.img_adnormal_position),
    SUBJECT(4, "非本科试卷", R.drawable.img_adnormal_subject),
    /**
     * Each id is one above its ordinal, so new entries should keep that sequence.
     */
    DUPLICATE(5, "雷同卷", R.drawable.img_adnormal_duplicate)
}
