package com.jalrenex.homework.ui.tch

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * 上传页面网格项的单例持有，避免在 Composable 内重复创建对象
 */
internal object `ComposableSingletons$VacationUploadScreenKt` {
    // 对应：item { ... }
    val uploadItem: @Composable LazyGridItemScope.() -> Unit =
        {
            UploadItem()
        }
}
