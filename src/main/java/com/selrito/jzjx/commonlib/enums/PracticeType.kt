/*
 * Practice types whose ids 0 to 5 match their ordinals; for example, LangDu has ordinal 4 and id
 * 4. Each entry returns its label from provideText, so a wheel picker can show it.
 */
package com.selrito.jzjx.commonlib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

/**
 * @description : 学习类型枚举
 * @param id 接口参数值
 * @param label 显示文本
 */
enum class PracticeType(
    val id: Int,
    val label: String
) : TextProvider {
    RenWu(0, "学习任务") {
        override fun provideText(): String = label
    },
    ZiZhu(1, "自主命题") {
        override fun provideText(): String = label
    },
    TiKuLianXi(2, "题库练习") {
        override fun provideText(): String = label
    },
    AIKeHou(3, "AI课后练习") {
        override fun provideText(): String = label
    },
    LangDu(4, "朗读练习") {
        override fun provideText(): String = label
    },
    AIKaoHou(5, "AI考后练习") {
        override fun provideText(): String = label
    }
}
