/*
 * Six knowledge-point levels whose id is always the ordinal plus one; for example, THREE has
 * ordinal 2 and id 3. Each entry returns its label from provideText, so a wheel picker can show
 * it.
 */
package com.selrito.jzjx.commonlib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

/**
 * @description : 知识点层级
 * @param id 接口参数值层级:1,2,3,4,5,6
 * @param label 显示名称
 */
enum class KnowledgeLevel(
    val id: Int,
    val label: String
) : TextProvider {
    ONE(1, "一级") {
        override fun provideText(): String = label
    },
    TWO(2, "二级"){
        override fun provideText(): String = label
    },
    THREE(3, "三级") {
        override fun provideText(): String = label
    },
    FOUR(4, "四级") {
        override fun provideText(): String = label
    },
    FIVE(5, "五级") {
        override fun provideText(): String = label
    },
    SIX(6, "六级") {
        override fun provideText(): String = label
    }
}
