/*
 * School stages, each with an id, a full label and a one-character short name used by
 * EnumUtil.getGradeName. Each constant implements TextProvider by returning its full label, so a
 * wheel picker shows that label.
 */
package com.jalrenex.lib.enums

import com.github.gzuliyujiang.wheelview.contract.TextProvider

enum class Level(val id: Int, val label: String, val nano:String): TextProvider {
    PRIMARY(1, "小学", "小") {
        override fun provideText(): String {
            return label
        }
    },
    JUNIOR(2, "初中", "初") {
        override fun provideText(): String {
            return label
        }
    },
    SENIOR(3, "高中", "高"){
        override fun provideText(): String {
            return label
        }
    },
    COLLEGE(4, "大学", "大") {
        override fun provideText(): String {
            return label
        }
    },
}
