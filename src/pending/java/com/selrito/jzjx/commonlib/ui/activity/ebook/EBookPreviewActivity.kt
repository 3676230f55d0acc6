package com.selrito.jzjx.commonlib.ui.activity.ebook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import com.jalrenex.lib.ComposeActivity
import com.jalrenex.lib.ui.InitSystemBar
import com.jalrenex.lib.ui.JZJXScaffold
import com.jalrenex.lib.ui.TitleBar
import com.jalrenex.lib.ui.widget.AsyncImageView

/**
 * 电子书单页预览：标题为书名，页面图片可双指缩放、拖动。
 */
class EBookPreviewActivity : ComposeActivity() {
    companion object {
        fun start(context: Context?, imgUrl: String, bookID: Int, bookName: String) {
            context?.startActivity(Intent(context, EBookPreviewActivity::class.java).apply {
                putExtra("imgUrl", imgUrl)
                putExtra("bookID", bookID)
                putExtra("bookName", bookName)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imgUrl = intent.getStringExtra("imgUrl") ?: ""
        val bookName = intent.getStringExtra("bookName") ?: ""
        setContent {
            InitSystemBar()
            val scale = remember { mutableFloatStateOf(1f) }
            val offset = remember { mutableStateOf(Offset.Zero) }
            JZJXScaffold {
                Column(Modifier.fillMaxSize()) {
                    TitleBar(title = bookName, onBack = { finish() })
                    Box(
                        Modifier
                            .fillMaxSize()
                            .pointerInput(Unit) {
                                detectTransformGestures { _, pan, zoom, _ ->
                                    scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 5f)
                                    offset.value = if (scale.floatValue == 1f) Offset.Zero else offset.value + pan
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        AsyncImageView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .graphicsLayer(
                                    scaleX = scale.floatValue,
                                    scaleY = scale.floatValue,
                                    translationX = offset.value.x,
                                    translationY = offset.value.y
                                ),
                            model = imgUrl,
                            null
                        )
                    }
                }
            }
        }
    }
}
