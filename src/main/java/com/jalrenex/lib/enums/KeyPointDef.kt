/*
 * Three key-point tab ids, 1 to 3, plus a source-only Mode IntDef restricting Int arguments to
 * them.
 */
package com.jalrenex.lib.enums

import androidx.annotation.IntDef

object KeyPointDef {

    /** 关键点tab指示Mode */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TAB_RANK_ANALYSIS, TAB_CRITICAL, TAB_WEAK)
    annotation class Mode

    /** 关键点tab指示mode tab标识常量：排名分析 */
    const val TAB_RANK_ANALYSIS = 1

    /** 关键点tab指示mode tab标识常量：衡量关键 */
    const val TAB_CRITICAL = 2

    /** 关键点tab指示mode tab标识常量：知识漏洞 */
    const val TAB_WEAK = 3
}
