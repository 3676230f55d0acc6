/*
 * Modifier helpers built on the ui package. They provide click wrappers that forward to
 * clickNoRipple, clickInterval and clickIntervalNoRipple, a dashed outline drawn over content, an
 * image preview launcher, and a streamed MD5 of a content Uri. The click variants differ only in
 * their defaults and whether a ripple shows. All of them leave the interval throttling to the ui
 * helpers.
 */
package com.jalrenex.lib.util.extension

import android.content.Context
import android.net.Uri
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalrenex.lib.ui.clickInterval
import com.jalrenex.lib.ui.clickIntervalNoRipple
import com.jalrenex.lib.ui.clickNoRipple as uiClickNoRipple
import com.jalrenex.lib.ui.photoview.PhotoActivity
import java.security.MessageDigest

/**
 * 无水波纹点击
 */
fun Modifier.clickNoRipple(enabled: Boolean = true, onClick: () -> Unit): Modifier =
    uiClickNoRipple(enabled = enabled, onClick = onClick)

/**
 * 防重复点击: time 毫秒内只响应第一次点击
 */
fun Modifier.singleClick(time: Long = 800L, enabled: Boolean = true, onClick: () -> Unit): Modifier =
    clickInterval(time = time, enabled = enabled, onClick = onClick)

/**
 * clickSingle, clickableSingle and singleClickable all route to singleClick with enabled left
 * true. So each one throttles the same way and shows a ripple.
 */
fun Modifier.clickSingle(time: Long = 800L, onClick: () -> Unit): Modifier = singleClick(time, onClick = onClick)

fun Modifier.clickableSingle(time: Long = 800L, onClick: () -> Unit): Modifier = singleClick(time, onClick = onClick)

fun Modifier.singleClickable(time: Long = 800L, onClick: () -> Unit): Modifier = singleClick(time, onClick = onClick)

/**
 * Uses the same interval as singleClick but goes through clickIntervalNoRipple, so no ripple shows
 * and there is no enabled flag.
 */
fun Modifier.debouncedClick(time: Long = 800L, onClick: () -> Unit): Modifier =
    clickIntervalNoRipple(time = time, onClick = onClick)

/**
 * 虚线边框
 * @param width 线宽
 * @param corner 虚线拐角的圆角
 * @param gapLength 虚线间隔, 实线段为其两倍
 */
fun Modifier.dashedBorder(
    color: Color,
    shape: Shape,
    width: Dp = 1.dp,
    corner: Dp = 0.dp,
    gapLength: Dp = 2.dp,
): Modifier = drawWithContent {
    // The content is drawn first, so the dashes sit on top of it.
    drawContent()
    val gap = gapLength.toPx()
    // The intervals are {on, off}. With the default 2.dp gap this draws 4dp and skips 2dp, both
    // converted to pixels by toPx.
    val dash = PathEffect.dashPathEffect(floatArrayOf(gap * 2, gap))
    // cornerPathEffect is chained in only for a positive corner. At 0.dp the plain dash effect is
    // used.
    drawOutline(
        outline = shape.createOutline(size, layoutDirection, this),
        color = color,
        style = Stroke(
            width = width.toPx(),
            pathEffect = if (corner > 0.dp) PathEffect.chainPathEffect(dash, PathEffect.cornerPathEffect(corner.toPx())) else dash
        )
    )
}

/**
 * 预览图片
 */
fun previewImage(context: Context?, model: Any?) {
    // model is turned into a string, so a null model becomes the text "null" in a one-item list.
    PhotoActivity.start(context, listOf(model.toString()))
}

/**
 * 文件内容的 MD5 (十六进制小写), 读取失败时为 null
 */
fun Uri.getMD5(context: Context): String? = runCatching {
    val digest = MessageDigest.getInstance("MD5")
    // A null stream fails the !! check, and runCatching turns that, or any read error, into a null
    // result.
    context.contentResolver.openInputStream(this)!!.use { input ->
        val buffer = ByteArray(8192)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            digest.update(buffer, 0, read)
        }
    }
    // Each byte becomes two lowercase hex digits, so the 16-byte digest always gives 32
    // characters.
    digest.digest().joinToString("") { "%02x".format(it) }
}.getOrNull()
