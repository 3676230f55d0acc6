package com.selrito.jzjx.commonlib.data.local.mark

import android.content.Context
import android.graphics.drawable.Drawable
import coil.ImageLoader
import coil.request.ImageRequest
import coil.target.Target
import com.selrito.jzjx.commonlib.R
import com.selrito.jzjx.commonlib.data.server.mark.MarkQuRemarks
import com.selrito.jzjx.commonlib.ui.widget.mark.MarkDrawable
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * restoreAnnotation
 * 还原批注
 * @param context Context
 * @param img String
 * @param textSize Double
 * @param remoteAnnotations List<MarkQuRemarks>
 * @return List<MarkDrawable>
 */
private suspend fun restoreAnnotation(
    context: Context,
    img: String,
    textSize: Double,
    remoteAnnotations: List<MarkQuRemarks>
): List<MarkDrawable> {
    // 获取试卷图
    val paperDrawable = suspendCoroutine<Drawable> { cot ->
        val loader = ImageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(img)
            .target(object : Target {
                override fun onStart(placeholder: Drawable?) {
                }

                override fun onSuccess(result: Drawable) {
                    cot.resume(result)
                }

                override fun onError(error: Drawable?) {
                }
            })
            .build()
        // The coroutine resumes only from onSuccess, so a failed or cancelled load leaves this
        // call suspended.
        loader.enqueue(request)
    }
    // Remote positions are in paper-image pixels; dividing by the intrinsic size gives 0..1
    // fractions, e.g. x 300 on an 1200-wide image becomes 0.25.
    val paperWidth = paperDrawable.intrinsicWidth.toFloat()
    val paperHeight = paperDrawable.intrinsicHeight.toFloat()

    // 创建批注数据模型
    return remoteAnnotations.map {
        val annText = it.remarks ?: ""
        // Parts that fail to parse become 0f, but too few parts make the index reads below throw.
        val annPos = it.remarksPosition
            .split(",")
            .map { text ->
                text.toFloatOrNull() ?: 0f
            }
        when (it.type) {
            1 -> {
                MarkDrawable.createStringText(
                    content = annText,
                    fontScale = textSize,
                    xPercent = annPos[0] / paperWidth,
                    yPercent = annPos[1] / paperHeight,
                    type = it.type
                )
            }
            // Position is [x, y, length]; the end x is x + length, and y is shifted down by 1.5
            // pixels before scaling.
            2 -> {
                // [x, y, length]
                MarkDrawable.createLine(
                    xPercent = annPos[0] / paperWidth,
                    yPercent = (annPos[1] + 1.5f) / paperHeight,
                    xPercentEnd = (annPos[0] + annPos[2]) / paperWidth,
                    type = it.type
                )
            }
            // The mark is centred by adding half of textSize * 60 to each coordinate, e.g.
            // textSize 1.0 adds 30 pixels.
            3 -> {
                MarkDrawable.createResImage(
                    resID = R.drawable.img_mark_correct,
                    xPercent = ((textSize * 60).toFloat() / 2.0f + annPos[0]) / paperWidth,
                    yPercent = ((textSize * 60).toFloat() / 2.0f + annPos[1]) / paperHeight,
                    type = it.type
                )
            }
            4 -> {
                MarkDrawable.createResImage(
                    resID = R.drawable.img_mark_correct_half,
                    xPercent = ((textSize * 60).toFloat() / 2.0f + annPos[0]) / paperWidth,
                    yPercent = ((textSize * 60).toFloat() / 2.0f + annPos[1]) / paperHeight,
                    type = it.type
                )
            }
            5 -> {
                MarkDrawable.createResImage(
                    resID = R.drawable.img_mark_wrong,
                    xPercent = ((textSize * 60).toFloat() / 2.0f + annPos[0]) / paperWidth,
                    yPercent = ((textSize * 60).toFloat() / 2.0f + annPos[1]) / paperHeight,
                    type = it.type
                )
            }
            6 -> {
                // Every sign character is stripped, so the parsed score is never negative; "-2"
                // and "+2" both give 2.0, and unparsable text gives 0.0.
                val score = if (annText.startsWith("-")) {
                    annText.replace("-", "").toDoubleOrNull()
                } else {
                    annText.replace("+", "").toDoubleOrNull()
                } ?: 0.0
                MarkDrawable.createScoreText(
                    questionNum = it.questionNum,
                    displayContent = annText,
                    fontScale = textSize,
                    score = score,
                    xPercent = annPos[0] / paperWidth,
                    yPercent = annPos[1] / paperHeight,
                    type = it.type
                )
            }
            else -> null
        }
    }.filterNotNull()
}
