package com.selrito.jzjx.commonlib.ui.widget.mark

import android.graphics.RectF

/**
 * 设计思想：
 * 1、xPercent \ yPercent 为原始图片上的位置百分比，不考虑实际 View 大小；
 * 2、originRegion: 原始图片上的矩形区域；drawRegion: 绘制区域(基于 originRegion 偏移)
 */
sealed class MarkDrawable(
    open val xPercent: Float,
    open val yPercent: Float,
    open val type: Int
) {

    /**
     * 根据原始图片定义的区域，单位：图片像素
     */
    var originRegion: RectF? = null

    /**
     * 根据原始图片定义的区域 + 偏移，单位：图片像素
     */
    var drawRegion: RectF? = null

    /**
     * A Line has one y and a start/end x, so it is always horizontal; its end shares yPercent with
     * the start.
     */
    data class Line(
        override val xPercent: Float, // 线段起点坐标 x
        override val yPercent: Float, // 线段起点坐标 y
        val xPercentEnd: Float, // 线段终点坐标 x
        override val type: Int
    ) : MarkDrawable(xPercent, yPercent, type)

    /**
     * fontScale 1.0 keeps the base font size; other values scale it.
     */
    data class StringText(
        val content: String,
        val fontScale: Double = 1.0,
        override val xPercent: Float,
        override val yPercent: Float,
        override val type: Int
    ) : MarkDrawable(xPercent, yPercent, type)

    /**
     * A positive score adds points and a negative one deducts them; questionNum and displayContent
     * are kept separate so the number shown need not be the raw score.
     */
    data class ScoreText(
        val questionNum: String,
        val displayContent: String,
        val fontScale: Double = 1.0,
        val score: Double, // 正数加分， 负数扣分
        override val xPercent: Float,
        override val yPercent: Float,
        override val type: Int
    ) : MarkDrawable(xPercent, yPercent, type)

    /**
     * Position is a fraction of the original image with the top-left corner as origin, independent
     * of the View size.
     */
    data class ResImage(
        val resID: Int,
        override val xPercent: Float,
        override val yPercent: Float,
        override val type: Int
    ) : MarkDrawable(xPercent, yPercent, type)

    /**
     * Every factory fixes only position and content; originRegion and drawRegion start null and
     * stay null until set elsewhere, so readers must handle null.
     */
    companion object {
        /**
         * @param resID: 资源 id；
         * @param xPercent: 图片占原始图片 x 轴百分比，左上角为坐标原点；
         * @param yPercent: 图片占原始图片 y 轴百分比，左上角为坐标原点；
         */
        fun createResImage(resID: Int, xPercent: Float, yPercent: Float, type: Int): ResImage {
            return ResImage(resID, xPercent, yPercent, type)
        }

        /**
         * @param content: 文字内容
         * @param xPercent: 起始位置占原始图片 x 轴百分比，左上角为坐标原点；
         * @param yPercent: 起始位置占原始图片 y 轴百分比，左上角为坐标原点；
         */
        fun createStringText(
            content: String,
            fontScale: Double,
            xPercent: Float,
            yPercent: Float,
            type: Int = 1
        ): StringText {
            return StringText(content, fontScale, xPercent, yPercent, type)
        }

        /**
         * @param questionNum: 题号
         * @param displayContent: 显示的文字内容
         * @param xPercent: 起始位置占原始图片 x 轴百分比，左上角为坐标原点；
         * @param yPercent: 起始位置占原始图片 y 轴百分比，左上角为坐标原点；
         */
        fun createScoreText(
            questionNum: String,
            displayContent: String,
            fontScale: Double,
            score: Double,
            xPercent: Float,
            yPercent: Float,
            type: Int = 6
        ): ScoreText {
            // Defaults to type 6, while createStringText defaults to 1 and createLine to 2, so
            // text, score and line marks differ in type when callers omit it.
            return ScoreText(questionNum, displayContent, fontScale, score, xPercent, yPercent, type)
        }

        /**
         * @param xPercent: 线段起点占原始图片 x 轴百分比，左上角为坐标原点；
         * @param yPercent: 线段起点占原始图片 y 轴百分比，左上角为坐标原点；
         * @param xPercentEnd: 线段终点占原始图片 x 轴百分比，左上角为坐标原点；
         */
        fun createLine(xPercent: Float, yPercent: Float, xPercentEnd: Float, type: Int = 2): Line {
            return Line(xPercent, yPercent, xPercentEnd, type)
        }
    }
}
