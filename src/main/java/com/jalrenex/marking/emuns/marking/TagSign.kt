/*
 * Sign tags, each pairing a numeric id and a display label with the drawable resource for its
 * icon.
 */
package com.jalrenex.marking.emuns.marking

import com.jalrenex.marking.R

enum class TagSign(val id: Int, val label: String, val icon: Int) {
    EXCELLENT(1, "优秀", R.drawable.img_sign_tag_excellent),
    ERROR(2, "典型错误", R.drawable.img_sign_tag_err),
    OTHER(3, "其他", R.drawable.img_sign_tag_other)
}
