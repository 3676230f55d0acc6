/*
 * Lists school stages with ids 1 to 3, and each gives its label to a wheel picker through
 * provideText.
 */
package com.selrito.jzjx.commonlib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

enum class Level(val id: Int, val label: String): TextProvider {
    PRIMARY(1, "小学") { override fun provideText() = label },
    JUNIOR(2, "初中") { override fun provideText() = label },
    SENIOR(3, "高中") { override fun provideText() = label },
}
