package com.jalrenex.marking.emuns

import androidx.annotation.DrawableRes
import com.jalrenex.marking.R

/**
 * 标签：异常标签内容。
 */
enum class TagWarn(val id: Int, val label: String, @DrawableRes val icon: Int) {

    /** 内容显示不全。*/
    CONTENT(1, "内容显示不全", R.drawable.img_adnormal_content),

    /** 文字看不清楚。*/
    CLEAR(2, "文字看不清楚", R.drawable.img_adnromal_clear),

    /** 答题错位。*/
    POSITION(3, "答题错位", R.drawable.img_adnormal_position),

    /** 非本科试卷。*/
    SUBJECT(4, "非本科试卷", R.drawable.img_adnormal_subject),

    /** 雷同卷。*/
    DUPLICATE(5, "雷同卷", R.drawable.img_adnormal_duplicate),
}
