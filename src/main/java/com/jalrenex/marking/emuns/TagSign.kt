package com.jalrenex.marking.emuns

import androidx.annotation.DrawableRes
import com.jalrenex.marking.R

/**
 * 标签：优秀、典型错误、其他。
 */
enum class TagSign(val id: Int, val label: String, @DrawableRes val icon: Int) {

    /** 优秀。*/
    EXCELLENT(1, "优秀", R.drawable.img_sign_tag_excellent),

    /** 典型错误。*/
    ERROR(2, "典型错误", R.drawable.img_sign_tag_err),

    /** 其他。*/
    OTHER(3, "其他", R.drawable.img_sign_tag_other),
}
