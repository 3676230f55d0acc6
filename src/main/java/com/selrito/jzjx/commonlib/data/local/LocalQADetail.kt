/*
 * Common contract for question-detail list entries: each implementation returns one fixed
 * ITEM_TYPE constant as detailType, telling head, text, image, audio and chart entries apart.
 */
package com.selrito.jzjx.commonlib.data.local

interface LocalQADetail {
    val detailType: Int

    companion object {
        const val ITEM_TYPE_HEAD = 0//头部
        const val ITEM_TYPE_TEXT = 1//文字
        const val ITEM_TYPE_IMG = 2//图片
        const val ITEM_TYPE_AUDIO = 3//音频
        const val ITEM_TYPE_TAB = 4//图表
    }
}
