/*
 * Shows a list of page images as a RecyclerView whose every row is a ComposeView, with the Compose
 * content built again on each bind. Each IntStringEntity's stringValue is passed to Coil as the
 * image data; a blank value draws a dashed placeholder instead. Every item ends with a 1-based
 * page label. The isWidthImage flag picks one size for all items and is read while composing, so a
 * change shows only on rebound items. ItemDecoration puts an equal margin around every item.
 */
package com.jalrenex.homework.ui.wrapper

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.blankj.utilcode.util.SizeUtils
import com.jalrenex.homework.R
import com.jalrenex.lib.entity.IntStringEntity
import com.jalrenex.lib.ui.JZJXTheme
import com.jalrenex.lib.ui.accent5
import com.jalrenex.lib.ui.accent5Secondary
import com.jalrenex.lib.ui.colorLine
import com.jalrenex.lib.util.extension.dashedBorder

class ImageSortAdapter(
    val itemList: SnapshotStateList<IntStringEntity>
) : RecyclerView.Adapter<ImageSortAdapter.ViewHolder>() {
    /** 是否为宽图，决定每项图片的尺寸 */
    var isWidthImage = false

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Sets 16dp, converted to pixels, on all four sides of every item, so two neighbouring items
     * end up 32dp apart.
     */
    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val size = SizeUtils.dp2px(16f)
            outRect.set(size, size, size, size)
        }
    }

    /**
     * Only the empty host view is made here, full width and wrapping its height; its content is
     * set later by buildComposeItem.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val composeView = ComposeView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // Ties disposal of the composition to the destruction of the view tree's lifecycle
            // owner rather than to the view being detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

        return ViewHolder(composeView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        buildComposeItem(holder, position)
    }

    /**
     * The base implementation forwards to the two-argument onBindViewHolder, so the item is
     * rebuilt there, and then rebuilt again once for each payload with the same entity and
     * position.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        for (ignored in payloads) {
            buildComposeItem(holder, position)
        }
    }

    override fun getItemCount() = itemList.size

    /**
     * Looks up the entity when the bind happens and passes it and the position into the
     * composition as plain values. Later changes to itemList are not seen until the row is bound
     * again.
     */
    private fun buildComposeItem(holder: ViewHolder, position: Int) {
        val composeView = holder.itemView as ComposeView
        val entity = itemList[position]
        composeView.setContent {
            JZJXTheme {
                ComposeItem(entity, position)
            }
        }
    }

    @Composable
    private fun ComposeItem(entity: IntStringEntity, position: Int) {
        val context = LocalContext.current
        // Wide images use 178×127dp and other images use 102×145dp, for both the placeholder and
        // the loaded image.
        val width = if (isWidthImage) 178.dp else 102.dp
        val height = if (isWidthImage) 127.dp else 145.dp
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // isBlank is true for an empty string or one made only of whitespace, and such entries
            // get the missing-page placeholder.
            if (entity.stringValue.isBlank()) {
                val modifier = Modifier
                    .size(width, height)
                    .dashedBorder(
                        accent5,
                        RectangleShape,
                        0.5.dp,
                        1.dp,
                        2.dp,
                    )
                    .background(color = accent5Secondary, shape = RectangleShape)
                Box(modifier = modifier, contentAlignment = Alignment.Center) {
                    Column(
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_lack_image),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = Color.Unspecified
                        )
                        Text(
                            text = "缺页",
                            color = accent5,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            } else {
                // allowHardware(false) makes Coil decode into software bitmaps instead of hardware
                // ones.
                AsyncImage(
                    model = ImageRequest.Builder(context).data(entity.stringValue)
                        .allowHardware(false).build(),
                    contentDescription = null,
                    modifier = Modifier
                        .border(width = 1.dp, color = colorLine)
                        .size(width, height),
                    contentScale = ContentScale.Crop
                )
            }
            // The label counts from one, so position 0 reads 第1页 and position 4 reads 第5页.
            Text(text = "第${position + 1}页", style = MaterialTheme.typography.titleSmall)
        }
    }
}
