package com.selrito.jzjx.commonlib.utils

import android.content.Context
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.selrito.jzjx.commonlib.R
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator

object WidgetUtil {

    /**
     * 初始化Banner配置
     */
    fun initBannerConfig(context: Context, banner: Banner<*, *>) {
        // The indicator dots are 10dp wide when selected and when not, 2dp tall and 2dp apart. The
        // banner auto-loops every 3 seconds with an 800 ms scroll.
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER)
            .setIndicator(RectangleIndicator(context), true)
            .setIndicatorSelectedColorRes(R.color.theme_color_old)
            .setIndicatorNormalColorRes(R.color.black20)
            .setIndicatorNormalWidth(DimenUtil.dpToPx(context, 10F))
            .setIndicatorSelectedWidth(DimenUtil.dpToPx(context, 10F))
            .setIndicatorHeight(DimenUtil.dpToPx(context, 2F))
            .setIndicatorMargins(IndicatorConfig.Margins(0, 0, 0, 0))
            .setIndicatorSpace(DimenUtil.dpToPx(context, 2F))
            .setIndicatorRadius(0)
            .setBannerGalleryEffect(10, 10, 0.85F)
            .isAutoLoop(true)
            .setLoopTime(3000L)
            .setScrollTime(800)
    }

    fun setTextHighlightColor(
        textView: TextView,
        defaultColor: Int,
        highlightColor: Int,
        textContent: String,
        highlightContent: String?
    ) {
        // Both arguments are color resource IDs, resolved to color values here.
        val highlightColored = textView.context.getColor(highlightColor)
        val defaultColored = textView.context.getColor(defaultColor)
        // A blank highlight or blank text falls back to plain text in the default color, with no
        // spans.
        if (highlightContent.isNullOrBlank() || textContent.isBlank()) {
            textView.text = textContent
            textView.setTextColor(defaultColored)
            return
        }
        val highlightSplit = highlightContent.split("")
        val splitTextContent = textContent.split("")
        // Kotlin's split("") yields one string per character plus an empty string at each end; the
        // empty ones match each other but append nothing.
        SpanUtils
            .with(textView)
            .apply {
                // Each character of the text is colored on its own if it appears anywhere in
                // highlightContent, so order and adjacency are ignored: highlighting "ab" in "bca"
                // colors both 'b' and 'a'.
                splitTextContent.forEach { c ->
                    var needColored = false
                    highlightSplit.forEach { c1 ->
                        if (c == c1) {
                            needColored = true
                        }
                    }
                    if (needColored) {
                        append(c).setForegroundColor(highlightColored)
                    } else {
                        append(c).setForegroundColor(defaultColored)
                    }
                }
            }
            .create()
    }
}
