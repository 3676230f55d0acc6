/*
 * Holds three composable lambdas, each showing one numbered photo-taking tip as titleSmall text.
 * Their LazyGridItemScope receiver lets them serve directly as item content in a lazy grid.
 */
package com.jalrenex.homework.ui.stu

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object `ComposableSingletons$VacationPhotoSampleDialogKt` {
    /**
     * Each tip's number is written inside its string, so the numbers read correctly only if the
     * caller adds the items in this sequence.
     */
    internal val `lambda$150852727`: @Composable LazyGridItemScope.() -> Unit = @Composable {
        // The style is read from MaterialTheme during composition, so the text follows the
        // enclosing theme.
        Text(
            text = "1.从每讲作业第1页按顺序开始拍，保持页面平整，拍摄距离适中，以页面边界贴合矩形框为宜，不要拍无关内容。",
            style = MaterialTheme.typography.titleSmall
        )
    }
    internal val `lambda$1661954528`: @Composable LazyGridItemScope.() -> Unit = @Composable {
        Text(
            text = "2.光线充足，避免图片曝光过度/昏暗/模糊。",
            style = MaterialTheme.typography.titleSmall
        )
    }
    internal val `lambda$-294192385`: @Composable LazyGridItemScope.() -> Unit = @Composable {
        Text(
            text = "3.图片拍摄完整，不倾斜，不卷曲。",
            style = MaterialTheme.typography.titleSmall
        )
    }
}
