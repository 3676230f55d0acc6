/*
 * Lists catalogue levels for a wheel picker, each showing its Chinese label; ALL uses id -1
 * instead of a level number.
 */
package com.selrito.jzjx.commonlib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

/**
 * @purpose 目录
 **/
enum class Catalogue(val id: Int, val label: String): TextProvider {
    ALL(-1, "全部目录") { override fun provideText() = label },
    FIRST(1, "一级目录") { override fun provideText() = label },
    SECOND(2, "二级目录") { override fun provideText() = label },
    THIRD(3, "三级目录") { override fun provideText() = label },
}
