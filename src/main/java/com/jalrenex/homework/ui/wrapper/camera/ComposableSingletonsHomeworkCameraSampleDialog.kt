/*
 * Holds three fixed Compose lambdas, each drawing one numbered Chinese photo tip as titleSmall
 * text. The tips cover framing the homework page, lighting, and keeping the image whole and level.
 * Their LazyGridItemScope receiver lets them serve directly as lazy grid item content.
 */
package com.jalrenex.homework.ui.wrapper.camera

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsHomeworkCameraSampleDialog {
    /**
     * First tip: shoot the matching page flat, at a moderate distance, filling the rectangular
     * frame and leaving out unrelated content.
     */
    internal val `lambda-1`: @Composable LazyGridItemScope.() -> Unit =
        {
            Text(
                text = "1.请拍摄对应页面的作业，保持页面平整，拍摄距离适中，以页面边界贴合矩形框为宜，不要拍无关的内容。",
                style = MaterialTheme.typography.titleSmall,
            )
        }
    /**
     * Second tip: use enough light and avoid over-exposed, dark or blurry photos.
     */
    internal val `lambda-2`: @Composable LazyGridItemScope.() -> Unit =
        {
            Text(
                text = "2.光线充足，避免图片曝光过度/昏暗/模糊。",
                style = MaterialTheme.typography.titleSmall,
            )
        }
    /**
     * Third tip: capture the whole page, not tilted or curled.
     */
    internal val `lambda-3`: @Composable LazyGridItemScope.() -> Unit =
        {
            Text(
                text = "3.图片拍摄完整，不倾斜，不卷曲。",
                style = MaterialTheme.typography.titleSmall,
            )
        }
}
