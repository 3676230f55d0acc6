package com.jalrenex.marking.emuns

/**
 * 用于判定图片在画布中左右边缘位置
 *
 * @param NONE 不在边缘
 * @param LEFT 在左边缘
 * @param RIGHT 在右边缘
 * @param BOTH 在左右边缘
 */
enum class ImageEdge {
    /**
     * BOTH is its own value, so a check for LEFT or RIGHT alone misses it.
     */
    NONE, LEFT, RIGHT, BOTH
}
