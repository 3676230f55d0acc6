package com.jalrenex.marking.entity.marking

import android.graphics.RectF

/**
 * 注释实体
 */
sealed class AnnotationEntity(open val xPercent: Float, open val yPercent: Float) {

    /**
     * 原始区域
     */
    var originRegion: RectF? = null

    /**
     * 绘制区域
     */
    var drawRegion: RectF? = null

    /**
     * 文本
     *
     * @property content 内容
     * @property fontScale 字体缩放比例
     */
    data class Text(
        val content: String,
        val fontScale: Double,
        override val xPercent: Float,
        override val yPercent: Float
    ) : AnnotationEntity(xPercent, yPercent)

    /**
     * 图片【本地资源】
     *
     * @property resourceID 资源ID
     */
    data class ResourceImage(
        val resourceID: Int,
        override val xPercent: Float,
        override val yPercent: Float
    ) : AnnotationEntity(xPercent, yPercent)

    /**
     * 线条
     *
     * @property xPercentEnd X方向终点坐标(百分比)
     */
    data class Line(
        val xPercentEnd: Float,
        override val xPercent: Float,
        override val yPercent: Float
    ) : AnnotationEntity(xPercent, yPercent)

    /**
     * 分数
     *
     * @property score 分数
     * @property display 显示文本
     */
    data class Score(
        val questionNum: String,
        val display: String,
        val fontScale: Double,
        val score: Double,
        override val xPercent: Float,
        override val yPercent: Float
    ) : AnnotationEntity(xPercent, yPercent)
}
