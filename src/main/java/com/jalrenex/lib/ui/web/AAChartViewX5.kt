/*
 * Hosts the chart library's view without adding it as a child. This view lays it out to its own
 * size, draws it on its own canvas and passes it every touch. The library's move-over messages are
 * converted to the local model before they reach the callback. The finish-load report comes from
 * this view after each draw request, not from the library.
 */
package com.jalrenex.lib.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import com.github.aachartmodel.aainfographics.aachartcreator.AAChartView
import com.github.aachartmodel.aainfographics.aachartcreator.AAOptions
import com.github.aachartmodel.aainfographics.aachartcreator.AAMoveOverEventMessageModel as AAChartMessage

/**
 * What the chart reports for the point under the finger.
 */
class AAMoveOverEventMessageModel(
    var name: String? = null,
    var x: Double? = null,
    var y: Double? = null,
    var category: String? = null,
    var offset: Map<String, Any>? = null,
    var index: Int? = null,
)

/**
 * A chart drawn by the chart library's own view, which this view sizes, draws on its canvas and
 * hands its touches; the point under the finger is reported through [AAChartViewCallBack].
 */
class AAChartViewX5 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface AAChartViewCallBack {
        fun chartViewDidFinishLoad(aaChartView: AAChartViewX5)
        fun chartViewMoveOverEventMessage(aaChartView: AAChartViewX5, messageModel: AAMoveOverEventMessageModel)
    }

    private var callBack: AAChartViewCallBack? = null
    private val chart = AAChartView(context)

    fun setCallBack(callBack: AAChartViewCallBack?) {
        this.callBack = callBack
        // A null callback clears the library's callback as well. The library's own finish-load
        // call is ignored; aa_drawChartWithChartOptions reports it instead.
        chart.setCallBack(callBack?.let {
            object : AAChartView.AAChartViewCallBack {
                override fun chartViewDidFinishLoad(aaChartView: AAChartView) {}
                override fun chartViewMoveOverEventMessage(aaChartView: AAChartView, messageModel: AAChartMessage) =
                    it.chartViewMoveOverEventMessage(this@AAChartViewX5, messageModel.run {
                        // x and y become Doubles and null stays null; offset is never filled in.
                        AAMoveOverEventMessageModel(name, x?.toDouble(), y?.toDouble(), category, null, index)
                    })
            }
        })
    }

    fun aa_drawChartWithChartOptions(chartOptions: AAOptions) {
        chart.aa_drawChartWithChartOptions(chartOptions)
        invalidate()
        // Posted, so the callback runs on a later turn of the UI thread, after this call returns.
        post { callBack?.chartViewDidFinishLoad(this) }
    }

    /**
     * The inner view has no parent here, so this is its only layout, filling this view.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = chart.layout(0, 0, w, h)

    override fun onDraw(canvas: Canvas) = chart.draw(canvas)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent) = chart.onTouchEvent(event)

    /** Stops reporting to the callback once the view is let go. */
    fun destroy() = setCallBack(null)
}
